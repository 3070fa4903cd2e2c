/*
 * Clears the tracking service's updating flag when a coroutine fails uncaught, so the flag does
 * not stay set after the failure; the exception is not logged.
 */
package com.priravik.priravik.feature.services.tracking

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

private class ResetFlagExceptionHandler(key: CoroutineContext.Key<*>,
                                        private val service: TrackingService) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        service.updating.set(false)
    }
}
