/*
 * Coroutine exception handler that reacts to a failure by setting the view's favourites button
 * back to true.
 */
package com.priravik.priravik.feature.trip

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The context key is supplied by the caller and identifies this element in a coroutine context.
 */
class RemoveFavoriteExceptionHandler(
    key: CoroutineContext.Key<RemoveFavoriteExceptionHandler>,
    private val presenter: TripPresenterImpl
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The exception itself is ignored; the button update is launched on the presenter's scope
        // rather than on the failed coroutine.
        presenter.launchOnView(presenter.scope) { view ->
            view.updateAddToFavoritesButton(true)
        }
    }
}
