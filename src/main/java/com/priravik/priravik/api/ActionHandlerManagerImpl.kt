/*
 * Sends one failed-request report to every registered error handler, running each handler inside
 * the coroutine context it was registered with. Any exception a handler throws is swallowed, so
 * the caller never sees a failure.
 */
package com.priravik.priravik.api

import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext

class ActionHandlerManagerImpl : ActionHandlerManager {

    /**
     * Keyed by handler, so registering the same handler again replaces its context. Iteration
     * order is not defined.
     */
    private val handlers = ConcurrentHashMap<ErrorHandler, CoroutineContext>()

    override suspend fun nextAction(
        action: Action,
        params: Map<String, String>,
        httpCode: Int?,
        response: Any?,
        error: Throwable?
    ) {
        runCatching {
            handlers.onEach {
                // a failing handler does not stop the remaining ones
                runCatching {
                    // Handlers run one after another, and the caller stays suspended until each
                    // one finishes.
                    withContext(it.value) {
                        it.key.onRequestFailed(action, params, httpCode, response, error)
                    }
                }
            }
        }
    }

    override fun register(handler: ErrorHandler, context: CoroutineContext) {
        runCatching {
            synchronized(handlers) {
                handlers[handler] = context
            }
        }
    }

}
