/*
 * Removes the presenter's trip from favorites: it runs a first view action, waits 500 ms, finds
 * the matching favorite, deletes it by id and passes the result to the view.
 */
package com.priravik.priravik.feature.trip

import kotlinx.coroutines.delay

internal final class RemoveTripFromFavoritesSuspend(presenter: TripPresenterImpl) {

    @JvmField
    val `this$0`: TripPresenterImpl = presenter

    suspend fun invoke() {
        `this$0`.runWithView { RemoveTripFavoritesSuccessContinuation().execute(it) }
        delay(500L)

        val template = `this$0`.favoritesInteractor.getServiceByQuery(`this$0`.trip)
        // When no favorite matches, a failure action runs and nothing is deleted.
        if (template == null) {
            `this$0`.runWithView { RemoveTripFavoritesFailureContinuation().execute(it) }
            return
        }

        val ids = arrayListOf(template.id ?: 0)
        val response = `this$0`.favoritesInteractor.deleteFavorites(ids)
        // Favorites are refetched only after a successful delete, but the view gets the response,
        // even a null one, in either case.
        if (response != null && response.isSuccess) {
            `this$0`.favoritesInteractor.getFavorites(true)
        }
        `this$0`.runWithView { RemoveTripFavoritesCheckContinuation(response, this@RemoveTripFromFavoritesSuspend).execute(it) }
    }
}
