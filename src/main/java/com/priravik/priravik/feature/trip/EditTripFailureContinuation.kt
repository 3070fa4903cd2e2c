/*
 * Switches the trip view to its empty state and takes no input data.
 */
package com.priravik.priravik.feature.trip

internal class EditTripFailureContinuation {

    suspend fun invoke(view: TripView2) {
        view.showEmptyState()
    }
}
