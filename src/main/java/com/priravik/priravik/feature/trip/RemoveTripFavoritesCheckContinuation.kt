/*
 * Applies a remove-from-favourites response to the trip view; on success the button follows a
 * fresh favourites lookup of the trip.
 */
package com.priravik.priravik.feature.trip

import com.priravik.priravik.model.ApiResponse

internal class RemoveTripFavoritesCheckContinuation(
    private val response: ApiResponse?,
    private val removeSuspend: RemoveTripFromFavoritesSuspend
) {
    suspend fun execute(view: TripView2) {
        // A null response is treated the same as a failed one.
        if (response == null || !response.isSuccess) {
            // On failure the button goes back to true and the response message, possibly null, is
            // shown.
            view.updateAddToFavoritesButton(true)
            view.showTitle(response?.message)
        } else {
            // The button shows whether the trip is still found among the reloaded favourites.
            val stillFavorite = removeSuspend.`this$0`.favoritesInteractor.getServiceByQuery(removeSuspend.`this$0`.trip) != null
            view.updateAddToFavoritesButton(stillFavorite)
        }
    }
}
