/*
 * Passes each reported outcome straight to the handler manager and discards any exception the
 * manager throws.
 */
package com.priravik.priravik.api

class ActionTrackerImpl(private val handlerManager: ActionHandlerManager) : ActionTracker {
    override suspend fun next(action: Action, params: Map<String, String>, httpCode: Int?, response: Any?, error: Throwable?) {
        runCatching {
            handlerManager.nextAction(action, params, httpCode, response, error)
        }
    }
}
