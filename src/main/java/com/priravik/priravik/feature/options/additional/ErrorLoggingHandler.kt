/*
 * Coroutine exception handler that only prints the stack trace; the key passed in decides which
 * context slot it fills, here CoroutineExceptionHandler's key.
 */
package com.priravik.priravik.feature.options.additional

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ErrorLoggingHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
    }
}
