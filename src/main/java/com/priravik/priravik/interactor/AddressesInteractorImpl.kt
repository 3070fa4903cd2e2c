/*
 * Fulfils the address lookups by forwarding each call to the server API on the IO dispatcher, so a
 * caller on the main thread is not blocked while the request runs. Nearby drivers fall back to an
 * empty list when the API returns null, while both address searches throw instead.
 */
package com.priravik.priravik.interactor

import android.location.Location
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.model.DriverPosition
import com.priravik.priravik.model.MapObject
import com.priravik.priravik.model.RoutePointResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddressesInteractorImpl(serverApi: PriravikApi) : AddressesInteractor {
    private val serverApi: PriravikApi

    init {
        this.serverApi = serverApi
    }

    override suspend fun getNearDrivers(location: Location?, type: IntArray?): List<DriverPosition> {
        return withContext(Dispatchers.IO) {
            serverApi.getNearDrivers(
                location,
                type?.firstOrNull()
            ) ?: ArrayList()
        }
    }

    override suspend fun getMapAddresses(
        lat: Double, lng: Double, radius: Int, mapObject: MapObject?,
        limit: Int?, type: IntArray?, textSearch: String?
    ): List<RoutePointResponse> {
        return withContext(Dispatchers.IO) {
            serverApi.getAddressesNear(
                lat, lng, radius, mapObject?.osmId,
                mapObject?.dbId, mapObject?.street, mapObject?.house,
                limit, type?.joinToString(","), textSearch
            ) ?: throw Exception("error")
        }
    }

    override suspend fun getTextAddresses(
        cityId: Int, query: String?, limit: Int?, singleResponse: Boolean,
        type: IntArray?, focus: String?
    ): List<RoutePointResponse> {
        return withContext(Dispatchers.IO) {
            serverApi.searchAddresses(
                cityId, query,
                if (limit == null || limit <= 0) null else limit, singleResponse,
                type?.joinToString(","), focus
            ) ?: throw Exception("error")
        }
    }
}
