package com.priravik.priravik.locationcenter

import android.location.Location

/**
 * Public entry point for location; its results report errors as a LocationError value instead of
 * throwing.
 */
interface LocationCenterApi {

    /**
     * Starts updating user location if there are listeners
     * @return [LocationError] if any error occurs, otherwise - null
     * */
    suspend fun checkSettings(): LocationError?

    /**
     * @return Current location if it doesn't exist returns null
     * */
    fun getLastLocation(): Location?

    /**
     * @return Current location if it exists, otherwise - new location
     * */
    suspend fun fetchLocation(): Location?

    /**
     * Adds [listener] to subscribers list or refresh it if already added.
     * */
    fun addListener(listener: LocationCenterListener)

    /**
     * Removes [listener] from subscribers list if it exists.
     * */
    fun removeListener(listener: LocationCenterListener)

    /**
     * Checks if [listener] is in subscribers list.
     * */
    fun hasListener(listener: LocationCenterListener): Boolean

    /**
     * Stops updating user location.
     * @return [LocationError] if any error occurs, otherwise - null
     * */
    suspend fun stop(): LocationError?
}
