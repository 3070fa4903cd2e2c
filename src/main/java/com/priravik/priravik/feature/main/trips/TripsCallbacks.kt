/*
 * Host-activity hooks the trips list calls to open a trip and report repeats.
 */
package com.priravik.priravik.feature.main.trips

interface TripsCallbacks {

    fun openTrip(tripId: Long)

    fun onRouteRepeated(rideId: Long, repeat: Boolean)
}
