/*
 * Buffers incoming socket messages until some listener accepts them. postMessage queues a message
 * and addListener registers a filter. Both then start a background pass that offers each queued
 * message to every listener and drops the message once any listener accepts it. A message no
 * listener accepts stays queued for a later listener. Adding the first listener registers this
 * object with the WebSocketInteractor, and removing the last one clears that registration.
 */
package com.priravik.priravik.repository

import com.priravik.priravik.interactor.WebSocketInteractor
import java.util.Vector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SocketMessagesInteractorImpl(
    private val webSocketInteractor: WebSocketInteractor
) : SocketMessageSource {

    private val listeners: Vector<MessageFilter> = Vector()
    private val messages: Vector<Any> = Vector()

    private fun notifyListeners() {
        GlobalScope.launch(Dispatchers.Default) {
            synchronized(messages) {
                val iterator = messages.iterator()
                while (iterator.hasNext()) {
                    val m = iterator.next()
                    synchronized(listeners) {
                        // isRemoved stops iterator.remove from running twice when several
                        // listeners accept the same message, while every listener is still offered
                        // it.
                        var isRemoved = false
                        for (l in listeners) {
                            if (l.accepts(m)) {
                                if (!isRemoved) {
                                    isRemoved = true
                                    iterator.remove()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun removeListener(listener: MessageFilter) {
        synchronized(listeners) {
            listeners.remove(listener)
            if (listeners.isEmpty()) {
                webSocketInteractor.clearSocketMessagesInteractor()
            }
        }
    }

    override fun addListener(listener: MessageFilter) {
        synchronized(listeners) {
            if (listeners.isEmpty()) {
                webSocketInteractor.setSocketMessagesInteractor(this)
            }
            if (!listeners.contains(listener))
                listeners.add(listener)

            notifyListeners()
        }
    }

    override fun postMessage(message: Any) {
        synchronized(messages) {
            messages.add(message)
            notifyListeners()
        }
    }
}
