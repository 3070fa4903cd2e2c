/*
 * Tells a TripView2 that there is no track order by passing null.
 */
package com.priravik.priravik.feature.trip

internal class LoadTrackOrderEmptyContinuation : suspend TripView2.() -> Unit {
    override suspend fun invoke(view: TripView2) {
        view.showTrackOrder(null)
    }
}
