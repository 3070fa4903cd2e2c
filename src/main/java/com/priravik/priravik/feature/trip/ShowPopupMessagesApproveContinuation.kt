/*
 * Enables the SOS button on the trip view; nothing else changes.
 */
package com.priravik.priravik.feature.trip

internal class ShowPopupMessagesApproveContinuation {

    suspend fun invoke(view: TripView2) {
        view.setSosButtonEnabled(true)
    }
}
