package com.priravik.priravik.api

/**
 * Receives a failed request's Action, parameters, optional code, data and error, and returns a
 * Boolean.
 */
interface ErrorHandler {
    fun onRequestFailed(action: Action, params: Map<String, String>, code: Int?, data: Any?, error: Throwable?): Boolean
}
