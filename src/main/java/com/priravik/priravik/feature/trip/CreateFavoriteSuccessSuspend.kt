/*
 * Sets the view's add-to-favorites button state with both flags true.
 */
package com.priravik.priravik.feature.trip

internal final class CreateFavoriteSuccessSuspend {

    suspend fun invoke(view: TripView2) {
        view.updateAddToFavoritesButton(true, true)
    }
}
