/*
 * Sends a trip review through the repository off the main thread and passes the outcome to the
 * view; it also supplies the review options for a positive or negative rating. Both come from the
 * active card's configuration on the auth interactor.
 */
package com.priravik.priravik.feature.trip.review

import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.TripRepository
import com.priravik.priravik.view.asWeakReference
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.feature.core.Presenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReviewTripPresenterImpl(private val authInteractor: AuthInteractor,
                              private val tripsInteractor: TripRepository,
                              reviewTripView: ReviewTripView)
    : Presenter<ReviewTripView>(reviewTripView.asWeakReference(), reviewTripView), ReviewTripPresenter {

    /**
     * Runs on the IO dispatcher; a null result from the repository is treated as an error and
     * shown through onError.
     */
    override fun submitReview(tripId: Long, positive: Boolean, reasons: Set<String>, comment: String?) {
        launch(Dispatchers.IO) {
            val result = tripsInteractor.reviewTrip(tripId, positive, reasons, comment)

            if (result != null) {
                // The view is reached through runWithView from the IO coroutine, so a view that is
                // no longer attached is simply not updated.
                runWithView { it.showReviewResult(result.success, result.message) }
            } else {
                runWithView { it.onError() }
            }
        }
    }

    /**
     * Picks reviewPositive or reviewNegative from the active card. If there is no active card, or
     * the chosen list is null, it returns a new empty list, so callers never receive null.
     */
    override fun loadReviews(positive: Boolean): List<KeyValue> {
        val config = authInteractor.activeCard
        return if (positive) {
            config?.reviewPositive
        } else {
            config?.reviewNegative
        } ?: ArrayList()
    }

}
