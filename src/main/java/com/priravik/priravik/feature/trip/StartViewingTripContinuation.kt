/*
 * A suspend action that makes the TripView2 it runs on show trip viewing.
 */
package com.priravik.priravik.feature.trip

internal class StartViewingTripContinuation : suspend TripView2.() -> Unit {
    override suspend fun invoke(view: TripView2) {
        view.showTripViewing()
    }
}
