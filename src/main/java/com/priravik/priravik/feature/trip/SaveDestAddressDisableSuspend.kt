package com.priravik.priravik.feature.trip

internal final class SaveDestAddressDisableSuspend(@JvmField val parent: SaveDestAddressSuspend) {

    suspend fun invoke(view: TripView2) {
        // Clears the saving flag before the progress is hidden.
        parent.`this$0`.setDestSaving(false)
        view.setProgressVisible(false)
    }
}
