/*
 * Reports a request's action, parameters, HTTP code, response and error.
 */
package com.priravik.priravik.api

interface ActionTracker {
    suspend fun next(action: Action, params: Map<String, String>, httpCode: Int?, response: Any?, error: Throwable?)
}
