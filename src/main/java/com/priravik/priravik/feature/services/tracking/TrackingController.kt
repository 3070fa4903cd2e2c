/*
 * Declares what a tracking service exposes: suspending calls that start, load or check a trip and
 * return a nullable ApiResponse or a flag, and plain calls that start, pause or stop tracking,
 * read cached stops and write stops, status, flags and notes.
 */
package com.priravik.priravik.feature.services.tracking

import com.priravik.priravik.model.ApiResponse
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.model.ride.Status2

interface TrackingController {

    suspend fun startTrip(tripId: Long, status: KeyValue): ApiResponse?
    suspend fun loadTrip(tripId: Long): ApiResponse?
    suspend fun isOnline(tripId: Long): Boolean
    fun hasActiveTrip(): Boolean
    fun isActive(): Boolean
    fun getPointById(id: Long?): Status2?
    fun getCachedTrips(): List<Status2>
    fun pauseTracking()
    fun startTracking()
    fun stopTracking()
    fun getStatusMessage(): String?
    fun updateStops(stops: List<Status2>)
    fun updateStatus(tripId: Long, statusId: String)
    fun setTripFlag(tripId: Long, note: String)
    /**
     * Both arguments are nullable, unlike setTripFlag.
     */
    fun saveNote(tripId: Long?, note: String?)
}
