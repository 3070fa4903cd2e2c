package com.priravik.priravik.feature.trip

import com.priravik.priravik.model.ApiResponse

class RemoveTripFavoritesCheckContinuation(
    private val response: ApiResponse?,
    private val removeSuspend: RemoveTripFromFavoritesSuspend
) {
    /**
     * A null or failed check response keeps the add button state and shows its message.
     */
    suspend fun execute(view: TripView2) {
        if (response == null || !response.isSuccess) {
            view.updateAddToFavoritesButton(true)
            view.showTitle(response?.message)
        } else {
            // Removal counts as successful when the interactor returns non-null.
            val success = removeSuspend.presenter.favoritesInteractor.removeFromFavorites(removeSuspend.presenter.trip) != null
            view.updateAddToFavoritesButton(success)
        }
    }
}
