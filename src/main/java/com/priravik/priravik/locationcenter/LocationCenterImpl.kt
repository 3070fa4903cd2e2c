/*
 * Wraps a location provider and passes its updates on to a set of subscribers, keeping a started
 * or stopped state. checkSettings starts the provider only when there are listeners and the center
 * is stopped, and stop undoes this; both take the mutex and tell every listener the new state. The
 * provider calls back through onStateChanged and onLocationUpdated. A provider reporting any state
 * other than started arms a timed check that stops the center. Updates are cached and delivered on
 * the main dispatcher, optionally delayed or replaced by a fake location from options.
 */
package com.priravik.priravik.locationcenter

import android.content.Context
import android.location.Location
import java.util.Vector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class LocationCenterImpl(context: Context, val provider: LocationProvider2, val options: Options) : LocationCenterApi,
    LocationProviderListener {

    private val logTag = "LocationCenterImpl"
    private val checkDelayMs = 10000L

    /**
     * At most one check is pending, because scheduling always cancels the previous job first.
     */
    private var checkJob: Job? = null

    /**
     * Written by fetchLocation and by update coroutines and read by getLastLocation, so it is
     * volatile.
     */
    @Volatile
    private var lastLocation: Location? = null

    /**
     * Runs the check, auto-stop and update coroutines on the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    @Volatile
    private var state = LocationCenterState.STOPPED
    private val listeners = Vector<LocationCenterListener>()
    /**
     * Serializes checkSettings and stop, so a start and a stop cannot interleave across the
     * provider's suspending calls.
     */
    private val mutex = Mutex()

    private fun cancelCheckTask() {
        checkJob?.cancel()
        checkJob = null
    }

    // Stops the center if the provider is still stopped after the delay
    private fun scheduleCheckProviderTask() {
        // Cancelling first pushes the deadline back: reports at 0 s and 4 s give a single check at
        // 14 s.
        cancelCheckTask()

        checkJob = scope.launch(CheckExceptionHandler()) {
            delay(checkDelayMs)
            // The state is checked again because the center may have been stopped meanwhile, and
            // stopping twice only yields an error.
            if (isStarted() && provider.state == ProviderState.STOPPED) {
                stop()
            }
        }
    }

    @Synchronized
    override suspend fun fetchLocation(): Location? {
        return try {
            when {
                // With caching disabled, the provider is not queried and lastLocation is left
                // unchanged.
                options.isLocationCachingDisabled?.invoke() == true -> null

                else -> provider
                    .getLastLocation()
                    .also { lastLocation = it }
                    .let { options.fakeLocation?.invoke() ?: it }
            }
        } catch (t: Throwable) {
            // Any provider failure is reported as no location.
            null
        }
    }

    @Synchronized
    suspend fun check(): LocationError? {
        return try {
            provider.checkAvailability()
        } catch (t: Throwable) {
            LocationError(t)
        }
    }

    @Synchronized
    override suspend fun checkSettings(): LocationError? = mutex.withLock {
        try {
            when {
                // These two error cases return without touching state or notifying listeners.
                listeners.isEmpty() -> LocationError(Exception("$logTag: no subscribers"))
                isStarted() -> LocationError(Exception("$logTag: already started"))
                else -> provider.start(this).also {
                    if (it == null) {
                        state = LocationCenterState.STARTED
                        listeners.forEach { listener -> listener.onStateChanged(state) }
                    } else {
                        state = LocationCenterState.STOPPED
                        listeners.forEach { listener -> listener.onStateChanged(state, it) }
                    }
                }
            }
        } catch (t: Throwable) {
            // A throwing start still forces STOPPED and reports the error to every listener.
            LocationError(t).also {
                state = LocationCenterState.STOPPED
                listeners.forEach { listener -> listener.onStateChanged(state, it) }
            }
        }
    }

    @Synchronized
    override fun removeListener(listener: LocationCenterListener) {
        try {
            listeners.remove(listener)

            if (options.autoStopWhenUnsubscribe && listeners.isEmpty()) {
                // Launched because stop suspends, so the stop happens later on the main thread,
                // not inside this call.
                scope.launch {
                    if (isStarted()) {
                        stop()
                    }
                }
            }
        } catch (t: Throwable) {
            null
        }
    }

    @Synchronized
    override fun getLastLocation(): Location? {
        return try {
            when {
                options.isLocationCachingDisabled?.invoke() == true -> null

                else -> options.fakeLocation?.invoke() ?: lastLocation
            }
        } catch (t: Throwable) {
            null
        }
    }

    override fun onStateChanged(state: ProviderState) {
        // Only STARTED cancels the countdown; every other provider state restarts it.
        when (state) {
            ProviderState.STARTED -> {
                cancelCheckTask()
            }
            else -> {
                scheduleCheckProviderTask()
            }
        }
    }

    @Synchronized
    override fun addListener(listener: LocationCenterListener) {
        try {
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        } catch (t: Throwable) {
            null
        }
    }

    @Synchronized
    override fun hasListener(listener: LocationCenterListener) = try {
        listeners.contains(listener)
    } catch (t: Throwable) {
        false
    }

    @Synchronized
    suspend fun isStarted() = try {
        state == LocationCenterState.STARTED
    } catch (t: Throwable) {
        false
    }

    override fun onLocationUpdated(location: Location) {
        scope.launch(LocationExceptionHandler()) {
            // A null, zero or negative delay delivers at once.
            options.updateDelay?.invoke()?.let { updateDelay ->
                if (updateDelay > 0) delay(updateDelay)
            }

            lastLocation = location

            // A copy, since a listener may remove itself when it hears the location
            listeners.toList().forEach {
                // The fake supplier is called once per listener, so each listener may get a
                // different value.
                val newLocation = options.fakeLocation?.invoke() ?: location
                it.onLocationUpdated(newLocation)
            }
        }
    }

    @Synchronized
    override suspend fun stop(): LocationError? = mutex.withLock {
        try {
            when {
                // Stopping a stopped center returns an error rather than null.
                !isStarted() -> LocationError(Exception("$logTag: already stopped"))
                else -> {
                    // If the provider throws here, state stays STARTED and listeners are not told.
                    provider.stop()
                    state = LocationCenterState.STOPPED
                    listeners.forEach { listener -> listener.onStateChanged(state) }
                    null
                }
            }
        } catch (t: Throwable) {
            LocationError(t)
        }
    }
}
