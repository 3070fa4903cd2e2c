/*
 * Local storage for trips as Status2 and per-trip TrackOrder details; saves accept null input.
 */
package com.priravik.priravik.repository

import com.priravik.priravik.model.TrackOrder
import com.priravik.priravik.model.ride.Status2

interface TripsLocalStore {

    fun clearTrips()
    fun saveTrips(trips: List<Status2>?, cityId: Int? = null)
    fun getTrips(): List<Status2>
    fun getTrip(id: Long): Status2?
    fun deleteTrip(id: Long): Boolean
    fun getTripDetails(tripId: Long?): TrackOrder?
    fun saveTripDetails(data: TrackOrder?)
}
