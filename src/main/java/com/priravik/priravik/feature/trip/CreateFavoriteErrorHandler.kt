/*
 * Handles uncaught coroutine failures by launching, on the presenter's scope, a view action that
 * calls updateAddToFavoritesButton with false.
 */
package com.priravik.priravik.feature.trip

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

final class CreateFavoriteErrorHandler(key: CoroutineContext.Key<*>, presenter: TripPresenterImpl) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    @JvmField
    val `this$0`: TripPresenterImpl = presenter

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The exception and context are ignored, so every failure gets the same button reset.
        `this$0`.launchOnView(`this$0`.scope) { CreateFavoriteErrorSuspend().invoke(it) }
    }
}
