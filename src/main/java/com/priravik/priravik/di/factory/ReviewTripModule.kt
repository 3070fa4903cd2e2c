/*
 * Keeps the review trip activity as its view and builds a ReviewTripPresenterImpl from the auth
 * interactor, trip repository and a supplied view.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.feature.trip.review.ReviewTripActivity
import com.priravik.priravik.feature.trip.review.ReviewTripPresenter
import com.priravik.priravik.feature.trip.review.ReviewTripPresenterImpl
import com.priravik.priravik.feature.trip.review.ReviewTripView
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.TripRepository

class ReviewTripModule(tripView: ReviewTripActivity) {

    private val reviewTripView = tripView

    /**
     * The parameter reviewTripView shadows the field of the same name here, so the presenter gets
     * the argument, not the stored activity.
     */
    fun provideReviewTripPresenter(authInteractor: AuthInteractor, tripsInteractor: TripRepository, reviewTripView: ReviewTripView): ReviewTripPresenter {
        return ReviewTripPresenterImpl(authInteractor, tripsInteractor, reviewTripView)
    }

    fun getReviewTripView(): ReviewTripView {
        return reviewTripView
    }
}
