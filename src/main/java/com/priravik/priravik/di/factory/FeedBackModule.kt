/*
 * Builds the feedback presenter and exposes the activity as its view.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.interactor.FeedbackInteractor
import com.priravik.priravik.interactor.ReminderDao
import com.priravik.priravik.feature.feedback.FeedBackActivity
import com.priravik.priravik.feature.feedback.FeedBackPresenter
import com.priravik.priravik.feature.feedback.FeedBackPresenterImpl
import com.priravik.priravik.feature.feedback.FeedBackView

class FeedBackModule(private val feedBackView: FeedBackActivity) {

    /**
     * The activity is returned through its FeedBackView type, so callers can pass this property
     * straight to createPresenter.
     */
    val view: FeedBackView
        get() = feedBackView

    fun createPresenter(feedbackInteractor: FeedbackInteractor, callContactsInteractor: ReminderDao, view: FeedBackView): FeedBackPresenter {
        return FeedBackPresenterImpl(feedbackInteractor, callContactsInteractor, view)
    }

}
