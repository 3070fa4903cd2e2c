/*
 * Contract for the socket layer that covers connection state with listeners, an optional message
 * source for posts, contract sending, push handling and order-count session info.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.api.WebSocketService
import com.priravik.priravik.model.OrderMessage
import com.priravik.priravik.model.WebSocketMessageContract
import com.priravik.priravik.model.ride.OrderCounts
import com.priravik.priravik.repository.SocketMessageSource

interface WebSocketInteractor {
    fun addListener(listener: ConnectionListener)
    fun setSocketMessagesInteractor(socketMessagesInteractor: SocketMessageSource)
    fun clearSocketMessagesInteractor()
    fun getSessionInfo(): OrderCounts?
    fun sendContract(contract: WebSocketMessageContract)
    fun sendMessage(message: Any?)
    fun receivePushMessage(pushMessage: OrderMessage)
    /**
     * Supplies the socket service and the connection flag in a single call.
     */
    fun connect(webSocketApi: WebSocketService?, connected: Boolean)
    fun isConnected(): Boolean
}
