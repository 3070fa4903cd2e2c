/*
 * Hides the trip view's bottom sheet and takes no input data.
 */
package com.priravik.priravik.feature.trip

internal class ShowPopupMessagesClearContinuation {

    suspend fun invoke(view: TripView2) {
        view.hideBottomSheet()
    }
}
