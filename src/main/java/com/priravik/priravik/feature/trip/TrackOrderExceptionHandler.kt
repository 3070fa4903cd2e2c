package com.priravik.priravik.feature.trip

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

// On a failed track order load the view is told there is no track order.
class TrackOrderExceptionHandler constructor(key: CoroutineContext.Key<*>, private val presenter: TripPresenterImpl) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    /**
     * The exception itself is ignored, and the failure continuation is launched on the presenter's
     * own scope rather than the failing coroutine's context.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        presenter.launchOnView(presenter.scope) { LoadTrackOrderFailureContinuation().invoke(it) }
    }
}
