/*
 * Delivers one location fix to waiting listeners and then stops listening. start() with a non-null
 * location stores it and notifies at once. start() with null, or addListener() with no fix yet,
 * registers this object with the location center and runs checkSettings() on the main thread.
 * start() with null also arms a timeout that, once fired, rejects further start(null) and
 * addListener() calls. The first non-null onLocationUpdated() stores the fix, notifies and clears
 * the queued listeners, and unregisters. Shared state is guarded by the instance lock, and the two
 * flags are volatile.
 */
package com.priravik.priravik.locationcenter

import android.location.Location
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Vector

class FirstLocationReceiverImpl(
    private val locationCenter: LocationCenterApi,
    private val timeoutMillis: Long
) : LocationProvider, LocationCenterListener {

    private val scope = CoroutineScope(Dispatchers.Default)
    private var timeoutJob: Job? = null

    /**
     * Set only by the timeout job. Once true, start(null) and addListener() return false.
     */
    @Volatile
    private var timedOut: Boolean = false

    /**
     * Holds the first fix received. Once set, start(null) returns false and addListener() calls
     * back immediately.
     */
    @Volatile
    private var location: Location? = null

    /**
     * Only listeners waiting for a fix are kept here; the list is cleared after delivery or after
     * the timeout.
     */
    private val listeners: Vector<LocationProvider.LocationListener2> = Vector()

    override fun getLocation(): Location? = this.location

    @Synchronized
    override fun removeListener(listener: LocationProvider.LocationListener2) {
        runCatching { listeners.remove(listener) }
    }

    @Synchronized
    override fun start(location: Location?): Boolean {
        return runCatching {
            // A supplied fix wins: stop center updates, cancel any pending timeout, deliver the
            // fix, then empty the queue.
            if (location != null) {
                if (locationCenter.hasListener(this)) {
                    locationCenter.removeListener(this)
                }
                //Отменить ждущий таймаут
                timeoutJob?.cancel()
                this.location = location
                notifyListeners()
                clearListeners()
                return@runCatching true
            }
            // The receiver is already finished, either with a fix or by timeout.
            if (timedOut || this.location != null) {
                return@runCatching false
            }
            //Если пока не удалось получить локацию
            if (!locationCenter.hasListener(this)) {
                locationCenter.addListener(this)
                // Start updates in the location center, on the main thread its providers listen on
                scope.launch(Dispatchers.Main) {
                    locationCenter.checkSettings()
                    //Если таймаутджоб еще не запущен, или уже отработал и остановлен, запустить новый
                    synchronized(this@FirstLocationReceiverImpl) {
                        if (this@FirstLocationReceiverImpl.location == null &&
                            (timeoutJob == null || timeoutJob?.isActive == false)) {
                            // With a timeoutMillis of 10000, if no fix arrives within 10 s, queued
                            // listeners are dropped without a callback and this object
                            // unregisters.
                            timeoutJob = scope.launch {
                                delay(timeoutMillis)
                                timedOut = true
                                clearListeners()
                                if (locationCenter.hasListener(this@FirstLocationReceiverImpl)) {
                                    locationCenter.removeListener(this@FirstLocationReceiverImpl)
                                }
                            }
                        }
                    }
                }
            }
            return@runCatching true
        }.getOrDefault(false)
    }

    @Synchronized
    override fun addListener(listener: LocationProvider.LocationListener2): Boolean {
        return runCatching {
            if (timedOut) {
                return@runCatching false
            }
            val location = this.location
            // With a fix already known, the listener is called synchronously while the lock is
            // held and is never queued.
            if (location != null) {
                listener.onLocationReceived(location)
            } else {
                //Если такой слушатель еще не в списке, то добавить
                if (!listeners.contains(listener)) {
                    listeners.add(listener)
                }
                if (!locationCenter.hasListener(this)) {
                    locationCenter.addListener(this)
                    // Start updates in the location center, on the main thread its providers listen on
                    scope.launch(Dispatchers.Main) {
                        locationCenter.checkSettings()
                    }
                }
            }
            return@runCatching true
        }.getOrDefault(false)
    }

    @Synchronized
    fun clearListeners() {
        runCatching { listeners.clear() }
    }

    @Synchronized
    private fun notifyListeners() {
        val location = this.location
        if (location == null) {
            return
        }
        // Cancelling here stops the timer from setting timedOut after a success.
        timeoutJob?.cancel()
        listeners.forEach {
            it.onLocationReceived(location)
        }
    }

    @Synchronized
    override fun onLocationUpdated(location: Location?) {
        runCatching {
            // Null updates are ignored, and registration is kept so later updates still arrive.
            if (location != null) {
                this.location = location
                notifyListeners()
                clearListeners()
                if (locationCenter.hasListener(this)) {
                    locationCenter.removeListener(this)
                }
            }
        }
    }

    override fun onStateChanged(state: LocationCenterState, message: Any?) {
    }
}
