/*
 * Pushes trip details to the optional trip-info panel; a closed trip also closes the screen and
 * then updates its status.
 */
package com.priravik.priravik.feature.trip

import com.priravik.priravik.model.ride.Status2

internal class HandleTripUpdateContinuation(private val trip: Status2, private val closed: Boolean) {

    suspend fun invoke(view: TripView2) {
        view.tripInfo?.showOrderDetails(trip)
        if (closed) {
            view.closeScreen()
            view.tripInfo?.updateOrderStatus(trip.isClosedNotCancelled, trip)
        }
    }
}
