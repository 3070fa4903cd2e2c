/*
 * Declares the suspend operations on favorite templates and order history: clearing and deleting,
 * listing and looking up templates, moving one favorite for a service and tariff, and saving one
 * from a ParamsProvider, mostly returning API responses or templates.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.model.ApiResponse
import com.priravik.priravik.model.ParamsProvider
import com.priravik.priravik.model.Template
import com.priravik.priravik.model.ride.Status2

interface FavoritesInteractor {
    suspend fun clearHistory(): ApiResponse?

    suspend fun deleteFavorites(ids: List<Int>): ApiResponse?

    suspend fun getOrderStatuses(): List<String>?

    suspend fun clearFavorites()

    suspend fun getServices(): List<Template>

    suspend fun getFavorites(filtered: Boolean): List<Template>

    suspend fun getServiceById(id: Int): Template?

    suspend fun getServiceByQuery(status: Status2?): Template?

    suspend fun moveFavorite(serviceId: Int, tariffId: Int): Boolean

    suspend fun saveFavorite(params: ParamsProvider): ApiResponse?
}
