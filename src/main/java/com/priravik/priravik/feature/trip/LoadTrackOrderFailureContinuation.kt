/*
 * Run by TrackOrderExceptionHandler when a load fails, so the view gets a null track order.
 */
package com.priravik.priravik.feature.trip

internal class LoadTrackOrderFailureContinuation : suspend TripView2.() -> Unit {
    override suspend fun invoke(view: TripView2) {
        view.showTrackOrder(null)
    }
}
