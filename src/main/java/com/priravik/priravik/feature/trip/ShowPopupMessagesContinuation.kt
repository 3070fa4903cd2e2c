/*
 * Hides the trip view's empty state and takes no input data.
 */
package com.priravik.priravik.feature.trip

internal class ShowPopupMessagesContinuation {

    suspend fun invoke(view: TripView2) {
        view.hideEmptyState()
    }
}
