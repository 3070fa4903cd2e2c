/*
 * Asks the trip view to reload its offers, with no other effect.
 */
package com.priravik.priravik.feature.trip

internal class ExpireOfferContinuation {

    suspend fun invoke(view: TripView2) {
        view.refreshOffers()
    }
}
