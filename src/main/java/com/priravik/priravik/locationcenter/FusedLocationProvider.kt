/*
 * Wraps the Play Services fused location client as a LocationProvider2, turning each
 * callback-based Task into a suspend call with suspendCoroutine and a small OnCompleteListener
 * class. The provider's state is STOPPED, STARTED or SUSPENDED, and it changes only through
 * updateState, which notifies the current listener. start first runs checkAvailability, then
 * requests updates with this object as the LocationCallback. StartListener installs the listener
 * and marks STARTED only once that request succeeds. Availability callbacks toggle between STARTED
 * and SUSPENDED, and stop removes updates and always ends in STOPPED.
 */
package com.priravik.priravik.locationcenter

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The instance is its own LocationCallback, so the same object passed to requestLocationUpdates in
 * start is the one removeLocationUpdates detaches in stop.
 */
internal class FusedLocationProvider(
        private val context: Context,
        private val priority: Int = LocationRequest.PRIORITY_HIGH_ACCURACY,
        private val interval: Long = 10_000 /* 10 sec */,
        private val fastestInterval: Long = 5_000 /* 5 sec */
) : LocationCallback(), LocationProvider2 {
    private val TAG = "FusedLocationProvider"

    /**
     * Built once from the constructor values and used both by the settings check and by the update
     * request, so the check validates exactly the request that start later makes.
     */
    private val locationRequest: LocationRequest = LocationRequest().apply {
        priority = this@FusedLocationProvider.priority
        interval = this@FusedLocationProvider.interval
        fastestInterval = this@FusedLocationProvider.fastestInterval
    }

    override var state: ProviderState = ProviderState.STOPPED
        private set
    /**
     * Stays null until a start request succeeds and is cleared again by start and StopListener;
     * location results arriving while it is null are dropped.
     */
    private var listener: LocationProviderListener? = null

    /**
     * Notifies only on a real transition, so setting the same state again, such as STOPPED to
     * STOPPED, produces no callback.
     */
    private fun updateState(newState: ProviderState) {
        if (this.state != newState) {
            this.state = newState
            this.listener?.onStateChanged(this.state)
        }
    }

    /**
     * A failed task and the absence of a cached fix both resume with null, so callers cannot tell
     * them apart.
     */
    @SuppressLint("MissingPermission")
    @Synchronized
    override suspend fun getLastLocation(): Location? = suspendCoroutine { cont ->
        LocationServices.getFusedLocationProviderClient(context).lastLocation
                .addOnCompleteListener(LastLocationListener(cont))
    }

    /**
     * Checks run in a fixed order: location permission first (error [0]), then at least one of the
     * network or GPS providers enabled (error [4]), then the asynchronous settings check. Only
     * that last check suspends on a Task, and null means location is usable.
     */
    @Synchronized
    override suspend fun checkAvailability(): LocationError? = suspendCoroutine { cont ->
        if (!LocationUtils2.hasLocationPermission(context)) {
            cont.resume(LocationError(
                    exception = Exception("$TAG: Check failed [0]")
            ))
        } else if (!(LocationUtils2.isProviderEnabled(context, LocationManager.NETWORK_PROVIDER) ||
                    LocationUtils2.isProviderEnabled(context, LocationManager.GPS_PROVIDER))) {
            cont.resume(LocationError(
                    exception = Exception("$TAG: Check failed [4]")
            ))
        } else {
            //Проверить на доступность геолокации
            val client = LocationServices.getSettingsClient(context)
            val locationSettingsRequest = LocationSettingsRequest.Builder()
                    .addLocationRequest(this@FusedLocationProvider.locationRequest)
                    .build()
            val checkLocationSettingsTask = client.checkLocationSettings(locationSettingsRequest)
            checkLocationSettingsTask.addOnCompleteListener(CheckSettingsListener(cont, this))
        }
    }

    @Synchronized
    override suspend fun stop(): LocationError? = when (state) {
        ProviderState.STOPPED -> {
            LocationError(
                    exception = Exception("$TAG: Stop failed [already stopped]")
            )
        }
        else -> {
            suspendCoroutine { cont ->
                val stopTask = LocationServices.getFusedLocationProviderClient(context)
                        .removeLocationUpdates(this@FusedLocationProvider)
                stopTask.addOnCompleteListener(StopListener(cont, this))
            }
        }
    }

    @SuppressLint("MissingPermission")
    @Synchronized
    override suspend fun start(listener: LocationProviderListener): LocationError? = when (state) {
        ProviderState.STOPPED -> {
            //Обновляем слушатель
            this.listener = null
            // The settings check runs before any request, so a missing permission or disabled
            // provider returns its error without subscribing.
            val checkError = this.checkAvailability()
            when (checkError) {
                null -> {
                    suspendCoroutine<LocationError?> { cont ->
                        val locationRequestTask = LocationServices
                                .getFusedLocationProviderClient(context)
                                .requestLocationUpdates(this@FusedLocationProvider.locationRequest,
                                        this@FusedLocationProvider,
                                        Looper.myLooper())
                        locationRequestTask.addOnCompleteListener(StartListener(cont, this, listener))
                    }
                }
                else -> {
                    // State is already STOPPED in this branch, so this emits no notification; the
                    // check error is returned as is.
                    this.updateState(ProviderState.STOPPED)
                    checkError
                }
            }
        }
        else -> {
            // A second start while STARTED or SUSPENDED is rejected and keeps the existing
            // listener.
            LocationError(
                    exception = Exception("$TAG: Start failed [already started]")
            )
        }
    }

    /**
     * Availability only moves the state between STARTED and SUSPENDED, and STOPPED ignores it, so
     * a late callback after stop cannot revive the provider. For example, STARTED with
     * isLocationAvailable false becomes SUSPENDED, and a later true returns it to STARTED, each
     * notifying the listener.
     */
    override fun onLocationAvailability(availability: LocationAvailability?) {
        availability?.let {
            val isAvailable = it.isLocationAvailable
            when (state) {
                ProviderState.STARTED -> {
                    if (!isAvailable) {
                        updateState(ProviderState.SUSPENDED)
                    }
                    Unit
                }
                ProviderState.SUSPENDED -> {
                    if (isAvailable) {
                        updateState(ProviderState.STARTED)
                    }
                    Unit
                }
                else -> Unit
            }
        }
    }

    /**
     * Only the batch's last location is forwarded, and only if a listener is attached.
     */
    override fun onLocationResult(locationResult: LocationResult?) {
        locationResult?.let {
            it.lastLocation?.let {
                listener?.onLocationUpdated(it)
            }
        }
    }

    /** Private interface implementations */

    private class StartListener(
            private val continuation: Continuation<LocationError?>,
            private val provider: FusedLocationProvider,
            private val listener: LocationProviderListener
    ) : OnCompleteListener<Void> {
        override fun onComplete(task: Task<Void>) {
            when (task.isSuccessful) {
                true -> {
                    // The listener is assigned before updateState, so the new listener itself
                    // receives the STARTED notification.
                    provider.listener = listener
                    provider.updateState(ProviderState.STARTED)
                    continuation.resume(null)
                }
                else -> {
                    // Failure leaves the state STOPPED without a notification and returns the
                    // task's exception, or a fallback "Start failed [4]".
                    provider.updateState(ProviderState.STOPPED)
                    continuation.resume(LocationError(task.exception
                            ?: Exception("${provider.TAG}: Start failed [4]")))
                }
            }
        }
    }

    private class StopListener(
            private val continuation: Continuation<LocationError?>,
            private val provider: FusedLocationProvider
    ) : OnCompleteListener<Void> {
        override fun onComplete(task: Task<Void>) {
            // updateState runs before the listener is cleared, so the old listener still hears
            // STOPPED. The state is STOPPED even when removal fails.
            provider.updateState(ProviderState.STOPPED)
            provider.listener = null
            when (task.isSuccessful) {
                true -> {
                    continuation.resume(null)
                }
                else ->
                    continuation.resume(LocationError(
                            task.exception ?: Exception("${provider.TAG}: Stop failed")
                    ))
            }
        }
    }

    private class CheckSettingsListener(
            private val continuation: Continuation<LocationError?>,
            private val provider: FusedLocationProvider
    ) : OnCompleteListener<LocationSettingsResponse> {
        override fun onComplete(task: Task<LocationSettingsResponse>) {
            when (task.isSuccessful) {
                true -> {
                    //Проверяем полученные настройки геолокации
                    try {
                        task.getResult(ApiException::class.java)
                        //Местоположение доступно?
                        continuation.resume(null)
                    } catch (error: Throwable) {
                        // Only RESOLUTION_REQUIRED attaches the ApiException as data, so a caller
                        // can act on the resolution; other errors carry no data.
                        if (error is ApiException && error.statusCode == CommonStatusCodes.RESOLUTION_REQUIRED) {
                            continuation.resume(LocationError(
                                    exception = task.exception ?: Exception("${provider.TAG}: Check failed [1]"),
                                    data = error
                            ))
                        } else {
                            continuation.resume(LocationError(
                                    exception = task.exception ?: Exception("${provider.TAG}: Check failed [2]")
                            ))
                        }
                    }
                }
                else -> {
                    // A failed check puts the task's exception in data as well, so callers can
                    // inspect it the same way as in the resolution case.
                    continuation.resume(LocationError(
                            exception = task.exception ?: Exception("${provider.TAG}: Check failed [3]"),
                            data = task.exception
                    ))
                }
            }
        }
    }

    private class LastLocationListener(
        private val continuation: Continuation<Location?>
    ) : OnCompleteListener<Location> {
        override fun onComplete(task: Task<Location>) {
            // The task result itself may be null when no fix is cached.
            if (task.isSuccessful) continuation.resume(task.result)
            else continuation.resume(null)
        }
    }
}
