package com.priravik.priravik.feature.trip

/**
 * Sets the favourites button to false and asks the view to animate it.
 */
class RemoveTripFavoritesSuccessContinuation {
    suspend fun execute(view: TripView2) {
        view.updateAddToFavoritesButton(addToFavorites = false, animate = true)
    }
}
