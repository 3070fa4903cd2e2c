/*
 * Coordinates favorite templates between a remote API and a suspending local store. Server calls
 * for saving, reordering, deleting and clearing history run on the IO dispatcher. Favorites
 * fetched from the server are written to the local store and then read back from it. Lookups by id
 * or by trip read only the local store, so they see whatever the last forced getFavorites call
 * saved. Marker colors are fetched once and then served from memory.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.model.ApiResponse
import com.priravik.priravik.model.ParamsProvider
import com.priravik.priravik.model.Template
import com.priravik.priravik.model.ride.Status2
import com.priravik.priravik.repository.SuspendingLocalStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FavoritesInteractorImpl(
    val serverApi: PriravikApi,
    var favoritesRepository: SuspendingLocalStore
) : FavoritesInteractor {

    /**
     * Stays null until getOrderStatuses gets a non-null server result; a null result leaves it
     * null, so the next call asks the server again.
     */
    var cachedMarkerColors: List<String>? = null

    override suspend fun saveFavorite(params: ParamsProvider): ApiResponse? {
        return withContext(Dispatchers.IO) { serverApi.setFavorite(params) }
    }

    override suspend fun clearHistory(): ApiResponse? {
        return withContext(Dispatchers.IO) { serverApi.clearHistoryAddresses() }
    }

    override suspend fun moveFavorite(itemId: Int, oldPosition: Int): Boolean {
        return withContext(Dispatchers.IO) {
            // A null response counts as failure and yields false.
            serverApi.setTemplateOrder(itemId, oldPosition)?.isSuccess ?: false
        }
    }

    override suspend fun deleteFavorites(favoriteIds: List<Int>): ApiResponse? {
        return withContext(Dispatchers.IO) { serverApi.deleteFavorites(favoriteIds) }
    }

    override suspend fun getOrderStatuses(): List<String>? {
        return withContext(Dispatchers.IO) {
            val localCache = cachedMarkerColors
            if (localCache != null) localCache else {
                val markerColors = serverApi.getMarkerColors()
                cachedMarkerColors = markerColors
                markerColors
            }
        }
    }

    override suspend fun clearFavorites() {
        favoritesRepository.clearCountries()
    }

    override suspend fun getServices(): List<Template> {
        return favoritesRepository.getAllCountries()
    }

    override suspend fun getServiceByQuery(trip: Status2?): Template? {
        return withContext(Dispatchers.IO) {
            // A null trip returns null without reading the store.
            if (trip == null) return@withContext null
            // Picks the first stored template, in store order, whose matchesTrip accepts the trip;
            // null if none match.
            getServices().firstOrNull { checkFavoriteMatch(trip, template = it) }
        }
    }

    override suspend fun getFavorites(force: Boolean): List<Template> {
        return withContext(Dispatchers.IO) {
            // When force is false, or the server returns null, the stored list is returned
            // unchanged.
            if (force) {
                val countries = serverApi.getFavorites()
                if (countries != null) {
                    favoritesRepository.saveCountries(countries)
                }
            }
            getServices()
        }
    }

    override suspend fun getServiceById(id: Int): Template? {
        return favoritesRepository.getCountry(id)
    }

    private fun checkFavoriteMatch(trip: Status2, template: Template): Boolean {
        return template.matchesTrip(trip)
    }
}
