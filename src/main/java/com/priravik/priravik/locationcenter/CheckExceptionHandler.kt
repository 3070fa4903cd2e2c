/*
 * Coroutine exception handler that prints the stack trace of every exception it receives; the
 * center attaches it to its delayed provider-check coroutine.
 */
package com.priravik.priravik.locationcenter

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class CheckExceptionHandler : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
    }
}
