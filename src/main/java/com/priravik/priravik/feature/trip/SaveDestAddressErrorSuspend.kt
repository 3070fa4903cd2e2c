/*
 * Hides the view's progress indicator after a failed destination save.
 */
package com.priravik.priravik.feature.trip

internal final class SaveDestAddressErrorSuspend {

    suspend fun invoke(view: TripView2) {
        view.setProgressVisible(false)
    }
}
