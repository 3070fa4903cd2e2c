/*
 * Recovers the tracking service after an uncaught coroutine failure by removing one pending action
 * and passing the cached trips to onTripsLoaded.
 */
package com.priravik.priravik.feature.services.tracking

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

private class ResetTripExceptionHandler(key: CoroutineContext.Key<*>,
                                        private val service: TrackingService) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        service.apply {
            // Drop pending state 4 and refresh with the current route points
            pendingActions.remove(4)
            // Trips come from the presenter's cache rather than a fresh load, and the exception is
            // discarded.
            onTripsLoaded(trackingServicePresenter.getCachedTrips())
        }
    }
}
