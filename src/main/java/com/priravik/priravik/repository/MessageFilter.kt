/*
 * Returns true to consume a queued message, removing it from the queue.
 */
package com.priravik.priravik.repository

interface MessageFilter {
    fun accepts(message: Any): Boolean
}
