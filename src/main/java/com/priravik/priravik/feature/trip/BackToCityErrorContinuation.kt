package com.priravik.priravik.feature.trip

/**
 * Re-enables refresh on the trip view, with no other effect.
 */
class BackToCityErrorContinuation {
    suspend fun execute(view: TripView2) {
        view.setRefreshEnabled(true)
    }
}
