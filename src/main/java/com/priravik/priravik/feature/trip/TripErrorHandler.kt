/*
 * Coroutine exception handler that prints the stack trace of each exception it receives.
 */
package com.priravik.priravik.feature.trip

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class TripErrorHandler(key: CoroutineContext.Key<TripErrorHandler>) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Nothing is rethrown and the view is not told about the failure.
        exception.printStackTrace()
    }
}
