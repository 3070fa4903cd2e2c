/*
 * Passes the loaded TrackOrder, fixed at construction, to the TripView2 this action is invoked on.
 */
package com.priravik.priravik.feature.trip

import com.priravik.priravik.model.TrackOrder

internal class LoadTrackOrderSuccessContinuation(private val trackOrder: TrackOrder) : suspend TripView2.() -> Unit {
    override suspend fun invoke(view: TripView2) {
        view.showTrackOrder(trackOrder)
    }
}
