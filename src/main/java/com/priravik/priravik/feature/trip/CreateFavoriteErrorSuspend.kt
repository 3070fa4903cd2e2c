package com.priravik.priravik.feature.trip

internal final class CreateFavoriteErrorSuspend {

    /**
     * Puts the button back into its not-added state after a failure.
     */
    suspend fun invoke(view: TripView2) {
        // The second argument keeps its default value
        view.updateAddToFavoritesButton(false)
    }
}
