/*
 * Turns on the view's progress indicator; SetServicesResultContinuation turns it off again.
 */
package com.priravik.priravik.feature.trip

internal class SetServicesStartContinuation {

    suspend fun invoke(view: TripView2) {
        view.setProgressVisible(true)
    }
}
