/*
 * A suspend action that asks the TripView2 it runs on to refresh its offers.
 */
package com.priravik.priravik.feature.trip

internal class OffersUpdatedContinuation : suspend TripView2.() -> Unit {
    override suspend fun invoke(view: TripView2) {
        view.refreshOffers()
    }
}
