/*
 * Clears offers before showing trip details, as a suspend function with a TripView2 receiver.
 */
package com.priravik.priravik.feature.trip

internal class HandleTripContinuation : suspend TripView2.() -> Unit {
    override suspend fun invoke(view: TripView2) {
        view.clearOffers()
        view.showTripDetails()
    }
}
