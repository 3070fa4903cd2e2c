package com.priravik.priravik.feature.trip

internal class HandleTripContinuation {

    suspend fun invoke(view: TripView2) {
        // Clears all offers shown for the trip.
        view.clearOffers()
    }
}
