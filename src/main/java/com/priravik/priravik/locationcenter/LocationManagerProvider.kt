/*
 * Wraps Android's LocationManager as a LocationProvider2. One platform provider is chosen at
 * construction, start registers this object for updates, and stop unregisters it. Fixes arrive in
 * onLocationChanged, all-zero ones are dropped, and the rest go to the listener given to start.
 * The state moves from STOPPED to STARTED, between STARTED and SUSPENDED as the chosen provider is
 * disabled or enabled, and back to STOPPED, and the attached listener hears each change. Calling
 * start twice, or stop twice, returns an error.
 */
package com.priravik.priravik.locationcenter

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle

class LocationManagerProvider(
    private val context: Context,
    private val intervalMs: Long = 10_000L,
    private val minDistance: Float = 1f
) : LocationProvider2, LocationListener {

    /**
     * Reads are synchronized. The setter calls onStateChanged only when the value really changes,
     * so setting the same state again is silent.
     */
    @get:Synchronized
    override var state: ProviderState = ProviderState.STOPPED
        private set(value) {
            if (field != value) {
                field = value
                listener?.onStateChanged(value)
            }
        }

    private val tag = "LocationManagerProvider"

    private val locationManager: LocationManager? =
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?

    private var listener: LocationProviderListener? = null

    /**
     * Resolved once when the object is built, so later provider toggles never change it. A null
     * here makes start fail and getLastLocation return null.
     */
    private val provider = resolveProvider()

    // Prefers the network provider, falls back to GPS
    private fun resolveProvider(): String? {
        return when {
            LocationUtils2.isProviderEnabled(context, LocationManager.NETWORK_PROVIDER) -> LocationManager.NETWORK_PROVIDER
            LocationUtils2.isProviderEnabled(context, LocationManager.GPS_PROVIDER) -> LocationManager.GPS_PROVIDER
            else -> null
        }
    }

    private fun isInvalidLocation(location: Location?): Boolean {
        // A fix is invalid only if it is null or latitude, longitude and bearing are all exactly
        // zero. For example (0.0, 0.0) with bearing 10 still passes.
        return location == null || (location.latitude == 0.0 && location.longitude == 0.0 && location.bearing == 0.0f)
    }

    @Synchronized
    @SuppressLint("MissingPermission")
    override suspend fun getLastLocation(): Location? {
        // Without a resolved provider or fine-location permission no lookup is made.
        if (provider.isNullOrEmpty() || !LocationUtils2.hasLocationPermission(context)) {
            return null
        }

        val location: Location? = locationManager?.getLastKnownLocation(provider)
        // A cached fix that fails isInvalidLocation becomes null, so callers never get an all-zero
        // point.
        return location?.takeUnless {
            isInvalidLocation(it)
        }
    }

    @Synchronized
    override suspend fun checkAvailability(): LocationError? {
        if (locationManager == null) {
            return LocationError(Exception("$tag: Could't get LocationManager"), null)
        }
        if (!LocationUtils2.hasLocationPermission(context)) {
            return LocationError(Exception("$tag: No permission"), null)
        }
        return null
    }

    @Synchronized
    override suspend fun stop(): LocationError? {
        // A second stop returns an error and changes nothing.
        if (state == ProviderState.STOPPED) {
            return LocationError(Exception("$tag: Stop failed [already stopped]"), null)
        }
        val locationManager = locationManager
        return if (locationManager != null) {
            // The listener is cleared before the state changes, so it is not told about STOPPED.
            listener = null
            state = ProviderState.STOPPED
            locationManager.removeUpdates(this)
            null
        } else {
            // Even when no LocationManager exists, the provider is detached and reset to STOPPED,
            // yet an error is still returned.
            listener = null
            state = ProviderState.STOPPED
            LocationError(Exception("$tag: Stop failed [0]"), null)
        }
    }

    @Synchronized
    @SuppressLint("MissingPermission")
    override suspend fun start(listener: LocationProviderListener): LocationError? {
        if (state != ProviderState.STOPPED) {
            return LocationError(Exception("$tag: Start failed [already started]"), null)
        }
        // Stored first so that the STARTED notification below reaches it. On the failure paths the
        // state stays STOPPED, so nothing fires, but this listener stays attached.
        this.listener = listener
        val availabilityError: LocationError? = checkAvailability()
        if (availabilityError != null) {
            state = ProviderState.STOPPED
            return availabilityError
        }
        // Checked after availability, so a missing manager or missing permission is reported
        // before a missing provider.
        val provider = provider
        if (provider.isNullOrEmpty()) {
            state = ProviderState.STOPPED
            return LocationError(Exception("$tag: Start failed [0]"), null)
        }
        val locationManager = locationManager
        return if (locationManager != null) {
            // STARTED is set and announced before registering, so the listener hears of the start
            // before the platform can deliver fixes.
            state = ProviderState.STARTED
            // intervalMs (default 10,000 ms) and minDistance (default 1 m) are the minimum time
            // and distance between updates.
            locationManager.requestLocationUpdates(provider, intervalMs, minDistance, this)
            null
        } else {
            state = ProviderState.STOPPED
            LocationError(Exception("$tag: Start failed [1]"), null)
        }
    }

    override fun onLocationChanged(location: Location) {
        // After stop the listener is null, so any late callback is ignored.
        if (!isInvalidLocation(location)) {
            listener?.onLocationUpdated(location)
        }
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    override fun onProviderDisabled(provider: String) {
        val currentProvider = this.provider
        if (currentProvider.isNullOrEmpty()) return
        // Only the provider picked at construction counts, and only a running provider moves to
        // SUSPENDED. The update registration is left in place here.
        if (currentProvider == provider && state == ProviderState.STARTED) {
            state = ProviderState.SUSPENDED
        }
    }

    @SuppressLint("MissingPermission")
    override fun onProviderEnabled(provider: String) {
        val currentProvider = this.provider
        if (currentProvider.isNullOrEmpty()) return

        // Resumes only from SUSPENDED, so enabling the provider after stop does nothing. Updates
        // are requested again with the same interval and distance.
        if (currentProvider == provider && state == ProviderState.SUSPENDED) {
            state = ProviderState.STARTED
            locationManager?.let {
                it.requestLocationUpdates(currentProvider, intervalMs, minDistance, this)
            }
        }
    }
}
