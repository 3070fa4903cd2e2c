/*
 * Shows the view's progress indicator and keeps no state of its own.
 */
package com.priravik.priravik.feature.trip

internal final class SaveDestAddressEnableSuspend {

    suspend fun invoke(view: TripView2) {
        view.setProgressVisible(true)
    }
}
