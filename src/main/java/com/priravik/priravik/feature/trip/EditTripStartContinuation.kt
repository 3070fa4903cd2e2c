/*
 * Turns the trip view's progress indicator on; EditTripResultContinuation turns it off again.
 */
package com.priravik.priravik.feature.trip

internal class EditTripStartContinuation {

    suspend fun invoke(view: TripView2) {
        view.setProgressVisible(true)
    }
}
