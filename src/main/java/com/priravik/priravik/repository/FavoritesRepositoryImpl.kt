package com.priravik.priravik.repository

import com.priravik.priravik.cache.memory.DebugStore
import com.priravik.priravik.model.Template
import com.priravik.priravik.utils.AppUtils

/**
 * Репозиторий избранного: данные из локального хранилища дублируются в кэш в памяти.
 */
class FavoritesRepositoryImpl(
    private val memoryCache: DebugStore,
    private val localDataSource: LocalDataSource
) : SuspendingLocalStore {

    override suspend fun getAllCountries(): List<Template> {
        val favorites = localDataSource.getFavorites()
        // The cache keeps its own mutable copy, so later changes to the cache entry do not touch
        // the returned list.
        memoryCache.put("Favorites", favorites.toMutableList())
        return favorites
    }

    override suspend fun clearCountries() {
        // The cache entry is dropped before storage is cleared.
        memoryCache.remove("Favorites")
        localDataSource.clearAll()
    }

    override suspend fun saveCountries(countries: List<Template>) {
        // Reads storage through getAllCountries (which also refreshes the cache) and writes only when
        // the lists differ, so an unchanged list costs no write.
        if (!AppUtils.areListsEqual(getAllCountries(), countries)) {
            memoryCache.put("Favorites", countries.toMutableList())
            localDataSource.saveFavorites(countries, true)
        }
    }

    override suspend fun getCountry(id: Int): Template? {
        return localDataSource.getFavoriteById(id)
    }
}
