/*
 * Opens the cancel dialog on the trip view and takes no input data.
 */
package com.priravik.priravik.feature.trip

internal class ShowPopupMessagesRequestContinuation {

    suspend fun invoke(view: TripView2) {
        view.showCancelDialog()
    }
}
