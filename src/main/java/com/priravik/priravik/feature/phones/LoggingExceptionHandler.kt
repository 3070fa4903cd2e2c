/*
 * Supplies a coroutine exception handler that prints the stack trace of any throwable reaching it;
 * PhoneFormatter attaches it to its listener-notification coroutine.
 */
package com.priravik.priravik.feature.phones

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class LoggingExceptionHandler: AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
    }
}
