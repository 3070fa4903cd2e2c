/*
 * Recovers the tracking service when a coroutine fails uncaught, clearing two pending actions and
 * replaying cached trips through onTripsLoaded.
 */
package com.priravik.priravik.feature.services.tracking

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

private class FirstRecoveryExceptionHandler(key: CoroutineContext.Key<*>,
                                      private val service: TrackingService) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        service.apply {
            // Drop pending states 2 and 9 and refresh with the current route points
            pendingActions.remove(2)
            pendingActions.remove(9)
            // Trips are reused from the presenter's cache rather than loaded afresh, and the
            // exception itself is dropped without logging.
            onTripsLoaded(trackingServicePresenter.getCachedTrips())
        }
    }
}
