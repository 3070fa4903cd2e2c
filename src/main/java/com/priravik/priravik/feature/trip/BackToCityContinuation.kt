/*
 * Turns on the trip view's progress indicator and does nothing else.
 */
package com.priravik.priravik.feature.trip

class BackToCityContinuation {
    suspend fun execute(view: TripView2) {
        view.setProgressVisible(true)
    }
}
