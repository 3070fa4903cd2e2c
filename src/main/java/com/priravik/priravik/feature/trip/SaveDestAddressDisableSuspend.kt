/*
 * Clears the presenter's destSaving flag and hides the progress indicator when the destination
 * save finishes.
 */
package com.priravik.priravik.feature.trip

internal final class SaveDestAddressDisableSuspend(@JvmField val parent: SaveDestAddressSuspend) {

    suspend fun invoke(view: TripView2) {
        parent.`this$0`.destSaving = false
        view.setProgressVisible(false)
    }
}
