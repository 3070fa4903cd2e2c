/*
 * Finds a device location that passes accuracy, age and distance checks, asks the server for the
 * address at it, and reports the outcome to an ActionCallbacks view. fetchData tries the location
 * center's last location, then a fresh fetch, then the app-wide cached one. An acceptable fix
 * launches an IO coroutine request; otherwise a location listener is registered and a timeout
 * runnable is posted on a Handler. The volatile state moves from STARTED while waiting to
 * LOCATION_RECEIVED while requesting to STOPPED when done, and the timeout acts only in STARTED.
 */
package com.priravik.priravik.interactor

import android.location.Location
import android.os.Handler
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.utils.getLocationAge
import com.priravik.priravik.locationcenter.EmptyLocationCenterListener
import com.priravik.priravik.locationcenter.LocationCenterApi
import com.priravik.priravik.locationcenter.LocationCenterJavaWrapper
import com.priravik.priravik.locationcenter.LocationCenterState
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * How long to wait for a listener update before retryRunnable gives up.
 */
private const val delayMillis = 4_000L

class SuggestAddressInteractorImpl(
    private val serverApi: PriravikApi,
    private val locationCenter: LocationCenterApi,
    private val settingsInteractor: AppSettingsInteractor
) : ScreenController {

    private val scope = CoroutineScope(Dispatchers.IO)

    private var view: ActionCallbacks? = null
    @Volatile
    private var state = TrackingState.STOPPED
    private var job: Job? = null
    private var location: Location? = null
    /**
     * The no-argument Handler binds to the Looper of the thread constructing this object, so
     * retryRunnable runs on that thread.
     */
    private var handler = Handler()

    private fun cancelJob() {
        if (job?.isActive == true) {
            job?.cancel()
        }
    }

    private fun distanceBetween(l1: Location?, l2: Location?): Float =
        if (l1 != null && l2 != null) l1.distanceTo(l2) else 0f

    /**
     * A null location closes the view at once. Otherwise any earlier request is cancelled first. A
     * successful response stores the location, so later fetchData calls close instead of
     * requesting again.
     */
    private fun requestSuggestedAddress(location: Location?) {
        if (location != null) {
            state = TrackingState.LOCATION_RECEIVED
            cancelJob()
            job = scope.launch(SuggestAddressExceptionHandler()) {
                val response = serverApi.getMyLocation(location.latitude, location.longitude)
                if (response != null) {
                    this@SuggestAddressInteractorImpl.location = location
                    view?.onAction(response)
                } else {
                    view?.onCancel()
                }
                state = TrackingState.STOPPED
            }
        } else {
            view?.onClose()
            state = TrackingState.STOPPED
        }
    }

    private fun isLocationAcceptable(
        location: Location?,
        userAction: Boolean,
        useExactRadius: Boolean
    ): Boolean {
        val settings = settingsInteractor.settingsState

        // Accuracy must be present and strictly below permissibleRadius: with a radius of 50, 30
        // passes and 50 fails. userAction skips the age and distance checks.
        return if (settings != null && location != null && location.hasAccuracy() && location.accuracy < settings.permissibleRadius) {
            if (userAction) {
                return true
            }

            val locationIsExpired = getLocationAge(location) >= settings.timeWindow * 1000
            // With no remembered location, distanceBetween returns 0, so the location counts as
            // far away only if distanceWindow is 0 or less.
            val locationIsFarAway = distanceBetween(location, this.location) >= settings.distanceWindow

            // Stale or distant locations are rejected; with useExactRadius either condition is enough
            val accuracyCheck = if (useExactRadius) locationIsExpired || locationIsFarAway else locationIsExpired && locationIsFarAway
            // Example: an expired fix 20 from the remembered one with distanceWindow 100 is
            // rejected when strict but accepted otherwise, since both conditions must then hold.
            !accuracyCheck
        } else {
            false
        }
    }

    private val retryRunnable: Runnable = object : Runnable {
        override fun run() {
            // Once a request has begun or finished, state is no longer STARTED and the timeout
            // does nothing.
            if (state == TrackingState.STARTED) {
                cancelJob()
                locationCenter.removeListener(locationListener)
                view?.onCancel()
            }
        }

    }

    private val locationListener = object : EmptyLocationCenterListener() {
        override fun onLocationUpdated(value: Location?) {
            PriravikApplication.lastLocation = value

            // Updates are judged with userAction true, so only accuracy counts. The listener
            // removes itself first, so one good update starts one request.
            if (isLocationAcceptable(value, true, true)) {
                locationCenter.removeListener(this)

                requestSuggestedAddress(value)
            }
        }

        override fun onStateChanged(state: LocationCenterState, extra: Any?) {
            if (state == LocationCenterState.STOPPED) {
                locationCenter.removeListener(this)
            }
        }
    }

    /**
     * Stops listening and cancels any request in flight; release also calls it when tearing down.
     */
    override fun start() {
        locationCenter.removeListener(locationListener)
        cancelJob()
    }

    override fun setListener(callback: ActionCallbacks) {
        this.view = callback
    }

    override suspend fun fetchData(strict: Boolean) {
        // Without settings no location can be judged, so the view is closed.
        if (settingsInteractor.settingsState == null) {
            view?.onClose()
        } else {
            var lastLocation = locationCenter.getLastLocation()
            if (lastLocation == null) {
                lastLocation = locationCenter.fetchLocation()
            }
            if (lastLocation == null) {
                lastLocation = PriravikApplication.lastLocation
            }

            // The chosen location overwrites the app-wide cache, even when it is null.
            PriravikApplication.lastLocation = lastLocation
            state = TrackingState.STARTED
            if (isLocationAcceptable(lastLocation, false, strict)) {
                if (location == null) {
                    view?.onRetry()
                    requestSuggestedAddress(lastLocation)
                } else {
                    view?.onClose()
                    state = TrackingState.STOPPED
                }
            } else {
                view?.onRetry()
                locationCenter.addListener(locationListener)
                LocationCenterJavaWrapper.start(locationCenter, null)
                // Removing before posting keeps a single pending timeout across repeated fetchData
                // calls.
                handler.removeCallbacks(retryRunnable)
                handler.postDelayed(retryRunnable, delayMillis)
            }
        }
    }

    override fun release() {
        view = null
        start()
    }

    override fun hideProgress() {
        location = null
    }

    override fun showProgress() {
        location = PriravikApplication.lastLocation
    }

    /**
     * A failure in the request coroutine reports onCancel and resets state, like the null-response
     * path.
     */
    private inner class SuggestAddressExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            view?.onCancel()
            state = TrackingState.STOPPED
        }
    }
}
