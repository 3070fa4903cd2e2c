/*
 * Stores a CallMethodsView and builds a CallMethodsPresenterImpl from a ReminderDao and a view.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.feature.trip.callmethod.CallMethodsPresenter
import com.priravik.priravik.feature.trip.callmethod.CallMethodsPresenterImpl
import com.priravik.priravik.feature.trip.callmethod.CallMethodsView
import com.priravik.priravik.interactor.ReminderDao

class CallMethodsModule(private val callMethodsView: CallMethodsView) {

    /**
     * The parameter callMethodsView shadows the property, so the presenter receives whatever view
     * is passed here.
     */
    fun provideCallMethodsPresenter(callContactsInteractor: ReminderDao, callMethodsView: CallMethodsView): CallMethodsPresenter{
        return CallMethodsPresenterImpl(callContactsInteractor, callMethodsView)
    }

    fun getCallMethodsView(): CallMethodsView{
        return callMethodsView
    }
}
