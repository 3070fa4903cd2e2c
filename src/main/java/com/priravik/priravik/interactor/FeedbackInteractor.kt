/*
 * Contract for support tickets: listing them, optionally for one order, fetching ticket types,
 * clearing cached types and sending a message for an order.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.model.ApiResponse
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.model.SupportTicket

interface FeedbackInteractor {
    suspend fun getTickets(orderId: Long? = null): List<SupportTicket>
    suspend fun getTicketTypes(): List<KeyValue>
    fun clearTickets()
    suspend fun callTo(orderId: Long, message: String, type: String): ApiResponse
}
