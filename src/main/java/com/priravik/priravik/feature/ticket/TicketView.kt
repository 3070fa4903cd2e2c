/*
 * Declares the state and actions of a single ticket screen: the ticket, its messages and attached
 * order, and checks on authorization, sending and calls. Its commands toggle sending, show
 * progress or errors, send messages, and close or finish the screen.
 */
package com.priravik.priravik.feature.ticket

import android.content.Context
import com.priravik.priravik.model.RouteOrder
import com.priravik.priravik.model.SupportTicket
import com.priravik.priravik.model.ride.Status2

interface TicketView {
    val messages: MutableList<RouteOrder>
    val ticket: SupportTicket?
    fun setTicketId(ticketId: Long)
    fun getOrder(): Status2?

    fun isNewTicket(): Boolean
    fun isCallAvailable(): Boolean
    fun isSending(): Boolean
    fun isTripAttached(): Boolean
    fun isSendEnabled(): Boolean

    fun isAuthorized(): Boolean

    fun setSendEnabled(enabled: Boolean)

    fun setProgressVisible(visible: Boolean)
    fun showError(message: String)
    fun openContext(context: Context)
    fun sendMessage(messageText: String, additionalMessageType: String)
    /**
     * Same shape as MessageTextProvider's method, but the message may be null.
     */
    fun getMessageText(message: RouteOrder?): String?

    fun ticketId(): Int
    fun finishScreen()
    fun showTicketClosed()
}
