/*
 * Handles uncaught coroutine failures by launching, on the presenter's scope, a view action that
 * hides the progress indicator.
 */
package com.priravik.priravik.feature.trip

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

final class SaveDestAddressErrorHandler(key: CoroutineContext.Key<*>, presenter: TripPresenterImpl) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    @JvmField
    val `this$0`: TripPresenterImpl = presenter

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The exception itself is ignored, and only the progress indicator is reset.
        `this$0`.launchOnView(`this$0`.scope) { SaveDestAddressErrorSuspend().invoke(it) }
    }
}
