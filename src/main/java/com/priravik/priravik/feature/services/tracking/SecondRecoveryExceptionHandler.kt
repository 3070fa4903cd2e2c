/*
 * Performs the same recovery as the first recovery handler: on an uncaught coroutine failure it
 * removes two pending actions and replays the cached trips.
 */
package com.priravik.priravik.feature.services.tracking

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

private class SecondRecoveryExceptionHandler(key: CoroutineContext.Key<*>,
                                            private val service: TrackingService) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    /**
     * Coroutines find this handler only when it is built with CoroutineExceptionHandler as its
     * key, and the exception itself is discarded.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        service.apply {
            // Drop pending states 2 and 9 and refresh with the current route points
            pendingActions.remove(2)
            pendingActions.remove(9)
            onTripsLoaded(trackingServicePresenter.getCachedTrips())
        }
    }
}
