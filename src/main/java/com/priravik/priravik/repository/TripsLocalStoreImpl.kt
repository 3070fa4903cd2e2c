/*
 * Maps trip operations onto RideStorage ride calls, and uses DebugStore only when clearing. A null
 * trip list or null details is ignored on save, and a null trip id gives null without reaching
 * storage.
 */
package com.priravik.priravik.repository

import com.priravik.priravik.cache.memory.DebugStore
import com.priravik.priravik.model.TrackOrder
import com.priravik.priravik.model.ride.Status2

class TripsLocalStoreImpl(
    private val localDataSource: RideStorage,
    private val memoryCache: DebugStore
) : TripsLocalStore {

    override fun clearTrips() {
        localDataSource.clearRides()
        // Besides the stored rides, clearing removes the "Trips" entry held in the memory cache.
        memoryCache.remove("Trips")
    }

    override fun saveTrips(trips: List<Status2>?, cityId: Int?) {
        if (trips != null) {
            // Replaces all stored rides rather than merging; cityId passes through unchanged.
            localDataSource.replaceRides(trips, cityId)
        }
    }

    override fun getTrips(): List<Status2> {
        return localDataSource.getRides()
    }

    override fun getTrip(id: Long): Status2? {
        return localDataSource.getRideById(id)
    }

    override fun deleteTrip(id: Long): Boolean {
        // The ride is looked up first so deleteRide receives the stored object; false tells the
        // caller that no ride had this id.
        val status = localDataSource.getRideById(id)
        if (status != null) {
            localDataSource.deleteRide(status)
            return true
        }
        return false
    }

    override fun getTripDetails(tripId: Long?): TrackOrder? {
        return if (tripId == null) null else localDataSource.getRideDetails(tripId)
    }

    override fun saveTripDetails(data: TrackOrder?) {
        if (data != null) {
            localDataSource.saveRideDetails(data)
        }
    }
}
