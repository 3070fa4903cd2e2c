/*
 * Adds wait time to a trip through the presenter's trips interactor, keyed only by the trip id.
 */
package com.priravik.priravik.feature.trip

import com.priravik.priravik.model.ride.Status2

class AddWaitTimeContinuation(private val trip: Status2, private val presenter: TripPresenterImpl) {
    suspend fun execute() {
        presenter.tripsInteractor.addWaitTime(trip.id)
    }
}
