/*
 * Gets a trip's status group from the trip repository and caches the server's cancel reasons per
 * group. Trips in the same group therefore reuse one response. getTrip passes straight through to
 * the repository.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.model.CancelReasonsResponse
import com.priravik.priravik.model.TrackOrder
import com.priravik.priravik.model.ride.Status2
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CancelReasonsInteractorImpl(
    private val serverApi : PriravikApi,
    private val tripsInteractor: TripRepository)
    : CancelReasonsInteractor {

    override suspend fun getTrip(tripId: Long): TrackOrder? {
        return tripsInteractor.getTripDetails(tripId)
    }

    override suspend fun getCancelReasons(tripId: Long): CancelReasonsResponse? = withContext(Dispatchers.IO) {
        // With no group there is no cache key, so nothing is fetched and null is returned.
        val statusGroup = findCancelReasonGroup(tripId) ?: return@withContext null
        if (reasonsCache.containsKey(statusGroup)) {
            return@withContext reasonsCache[statusGroup]
        }
        val result = serverApi.getCancelReasons(tripId)
        // Null responses are not cached, so the next call asks the server again.
        if (result != null) {
            reasonsCache[statusGroup] = result
        }
        return@withContext result
    }

    override fun findCancelReasonGroup(tripId: Long): Status2? {
        return tripsInteractor.getRoute(tripId)
    }


    /**
     * Concurrent map, because it is read and written from the IO dispatcher.
     */
    private var reasonsCache: MutableMap<Status2, CancelReasonsResponse> = ConcurrentHashMap()
}
