/*
 * Contract for a location source that exposes its state and last fix, and checks, starts or stops
 * with a LocationError result.
 */
package com.priravik.priravik.locationcenter

import android.location.Location

interface LocationProvider2 {

    val state: ProviderState

    suspend fun getLastLocation(): Location?

    suspend fun checkAvailability(): LocationError?

    suspend fun stop(): LocationError?

    suspend fun start(listener: LocationProviderListener): LocationError?
}
