/*
 * Contract for passing a request's outcome to error handlers, each registered together with a
 * coroutine context.
 */
package com.priravik.priravik.api

import kotlin.coroutines.CoroutineContext

interface ActionHandlerManager {
    suspend fun nextAction(
        action: Action,
        params: Map<String, String>,
        httpCode: Int?,
        response: Any?,
        error: Throwable?
    )

    fun register(handler: ErrorHandler, context: CoroutineContext)
}
