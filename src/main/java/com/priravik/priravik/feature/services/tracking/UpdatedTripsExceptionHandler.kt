/*
 * Handles a failed trips-update coroutine by launching onTripsFailed on the presenter's view in
 * the presenter's own scope, rather than printing the exception.
 */
package com.priravik.priravik.feature.services.tracking

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class UpdatedTripsExceptionHandler(private val presenter: TrackingServicePresenterImpl) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // On failure the view shows its default message
        presenter.apply {
            // The exception is neither logged nor inspected, so every failure leads to the same
            // view call.
            launchOnView(scope) {
                onTripsFailed()
            }
        }
    }
}
