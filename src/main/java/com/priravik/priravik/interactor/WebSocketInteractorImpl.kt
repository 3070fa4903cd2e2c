/*
 * Holds the socket service, connection flag and an optional message source, and passes connection
 * changes on to listeners. connect is the only place that updates the service and the flag, after
 * which every listener hears the new state. Contracts go to the socket service and other messages
 * go to the message source. A call is dropped silently while its target is null.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.api.WebSocketService
import com.priravik.priravik.prefs.Prefs
import com.priravik.priravik.model.OrderMessage
import com.priravik.priravik.model.WebSocketMessageContract
import com.priravik.priravik.model.ride.OrderCounts
import com.priravik.priravik.repository.SocketMessageSource
import com.priravik.priravik.repository.UserDataRepository
import com.priravik.priravik.utils.NotificationCenter
import java.util.LinkedHashSet
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WebSocketInteractorImpl(
    private val prefs: Prefs,
    private val authDataRepository: UserDataRepository,
    private val notificationCenter: NotificationCenter
) :
    WebSocketInteractor {

    /**
     * Guarded by its own monitor in both add and notify.
     */
    private val listeners: MutableSet<ConnectionListener> = LinkedHashSet()
    private var socketApi: WebSocketService? = null
    private var socketMessagesInteractor: SocketMessageSource? = null
    private var connected: Boolean = false

    private fun notifyListeners() {
        synchronized(listeners) {
            for (listener in listeners) {
                listener.onConnectionChanged(connected)
            }
        }
    }

    override fun addListener(listener: ConnectionListener) {
        synchronized(listeners) {
            listeners.add(listener)
            // Replays the current state so that a new listener does not have to wait for the next
            // connect.
            listener.onConnectionChanged(connected)
        }
    }

    override fun setSocketMessagesInteractor(socketMessagesInteractor: SocketMessageSource) {
        this.socketMessagesInteractor = socketMessagesInteractor
    }

    override fun clearSocketMessagesInteractor() {
        this.socketMessagesInteractor = null
    }

    override fun getSessionInfo(): OrderCounts {
        // Built before the update below, so the returned counts still hold the earlier stored trip
        // value.
        val counts = OrderCounts(prefs.lastTripsChanges, prefs.lastFavoritesChanges)
        val dataLocation = authDataRepository.getCurrentLocation()
        dataLocation?.lastChanges?.let { orders ->
            prefs.lastTripsChanges = orders.orders
        }
        return counts
    }

    override fun sendContract(contract: WebSocketMessageContract) {
        socketApi?.sendMessage(contract)
    }

    override fun sendMessage(message: Any?) {
        if (message != null) {
            socketMessagesInteractor?.postMessage(message)
        }
    }

    override fun receivePushMessage(pushMessage: OrderMessage) {
        // Passes the push to the notification center on the main dispatcher and prints any
        // failure.
        GlobalScope.launch(Dispatchers.Main + CoroutineExceptionHandler { _, exception ->
            exception.printStackTrace()
        }) {
            notificationCenter.processNewPushMessage(pushMessage)
        }
    }

    override fun connect(webSocketApi: WebSocketService?, connected: Boolean) {
        socketApi = webSocketApi
        // Assigned before notifying so that listeners receive the new value.
        this.connected = connected
        notifyListeners()
    }

    override fun isConnected(): Boolean {
        return connected
    }
}
