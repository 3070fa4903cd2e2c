/*
 * Loads meet points for an address from the server on the IO dispatcher and stores each result
 * under its address triple. Later synchronous reads reuse that result until clearCache runs.
 */
package com.priravik.priravik.feature.main.address

import com.priravik.priravik.api.PriravikApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

class AddressInteractorImpl(private val serverApi: PriravikApi) : AddressInteractor {

    /**
     * Two equal triples, including those with null parts, map to one entry because data-class
     * equality covers all three fields. A concurrent map suits writes that come from IO threads.
     */
    private var cache: MutableMap<AddressDetails, List<String>> = ConcurrentHashMap()

    /**
     * Returns null until a load for the same triple has finished.
     */
    override fun getCachedMeetPoints(addressId: Int?, streetId: Int?, house: String?): List<String>? {
        return cache.get(AddressDetails(addressId, streetId, house))
    }

    override suspend fun loadMeetPoints(addressId: Int?, streetId: Int?, house: String?): List<String> {
        return withContext(Dispatchers.IO) {
            val meetPoints = serverApi.getMeetPoints(addressId, streetId, house)
            // A later load for the same triple replaces the earlier list.
            cache[AddressDetails(addressId, streetId, house)] = meetPoints
            meetPoints
        }
    }

    override fun clearCache() {
        cache.clear()
    }
}
