/*
 * A suspend action that runs on a TripView2 and makes it refresh the trip.
 */
package com.priravik.priravik.feature.trip

internal class HandleTripRefreshContinuation : suspend TripView2.() -> Unit {
    override suspend fun invoke(view: TripView2) {
        view.refreshTrip()
    }
}
