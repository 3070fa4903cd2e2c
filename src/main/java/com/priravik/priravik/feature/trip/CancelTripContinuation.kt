/*
 * Cancels a trip through the presenter's trips interactor, sending its id, status code and a
 * reason, then shows the response in a dialog.
 */
package com.priravik.priravik.feature.trip

import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.model.ride.Status2

class CancelTripContinuation(
    private val trip: Status2,
    private val presenter: TripPresenterImpl,
    private val reason: KeyValue?
) {
    suspend fun execute() {
        presenter.runWithView { view ->
            val response =
                presenter.tripsInteractor.cancelTrip(trip.id, trip.statusCode, reason ?: KeyValue("80", ""))
            view.showResponseDialog(response)
        }
    }
}
