/*
 * A single callback whose exception argument callers may omit entirely.
 */
package com.priravik.priravik.feature.core

/**
 * Receives failures of the work a presenter runs for its host; null when there is no exception
 * to report.
 */
interface ErrorHandler {
    fun onError(e: Exception? = null)
}
