/*
 * Callbacks the feedback presenter uses to show tickets, ticket types, call contacts and call
 * results; null arguments carry lookups that found nothing.
 */
package com.priravik.priravik.feature.feedback

import com.priravik.priravik.feature.core.ContextHost
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.model.SupportTicket
import com.priravik.priravik.model.ride.CallContactResponse

interface FeedBackView : ContextHost {

    fun showTicket(ticket : SupportTicket?)
    fun showTickets(items : List<SupportTicket>)
    fun showTicketType(type: KeyValue?, tripId: Long?)
    fun showCallContacts(items: List<CallContactResponse>?, tripId: Long?)
    fun showCallResult(message : String?)
}
