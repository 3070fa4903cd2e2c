/*
 * Submits the trip review with the SOS flag, then updates the view through presenter.runWithView;
 * failures go to SendReviewResultSuspend.
 */
package com.priravik.priravik.feature.trip

import com.priravik.priravik.model.ride.Status2

internal class SendReviewContinuation(
    private val trip: Status2,
    private val presenter: TripPresenterImpl,
    private val sosEnabled: Boolean
) {

    suspend fun invoke() {
        val response = presenter.tripsInteractor.reviewTrip(trip.id, sosEnabled)
        // A null response also counts as failure.
        if (response?.isSuccess == true) {
            presenter.runWithView { view ->
                view.setProgressVisible(false)
                // The SOS button stays untouched once ReviewedPanel has been shown.
                if (!presenter.shownPanels.contains("ReviewedPanel")) {
                    view.setSosButtonEnabled(sosEnabled)
                }
            }
        } else {
            presenter.runWithView { SendReviewResultSuspend(response).invoke(it) }
        }
    }
}
