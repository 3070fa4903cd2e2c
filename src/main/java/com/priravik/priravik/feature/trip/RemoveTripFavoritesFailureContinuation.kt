package com.priravik.priravik.feature.trip

/**
 * Sets the trip view's favourites button to true, with no other change.
 */
class RemoveTripFavoritesFailureContinuation {
    suspend fun execute(view: TripView2) {
        view.updateAddToFavoritesButton(true)
    }
}
