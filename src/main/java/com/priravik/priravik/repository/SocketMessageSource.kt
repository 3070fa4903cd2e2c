/*
 * Queue of socket messages delivered to registered MessageFilter listeners.
 */
package com.priravik.priravik.repository

interface SocketMessageSource {
    fun removeListener(listener: MessageFilter)
    fun addListener(listener: MessageFilter)
    fun postMessage(message: Any)
}
