/*
 * Prints the stack trace of any uncaught exception that reaches a coroutine carrying this handler
 * in its context, and does nothing else.
 */
package com.priravik.priravik.feature.services.tracking

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class OpenRidesExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
    }
}
