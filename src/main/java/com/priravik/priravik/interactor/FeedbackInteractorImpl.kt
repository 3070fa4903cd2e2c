/*
 * Implements the feedback contract by forwarding each call to PriravikApi on the IO dispatcher;
 * only ticket types are cached, in memory, until clearTickets empties them.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.model.ApiResponse
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.model.SupportTicket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FeedbackInteractorImpl(
    private val serverApi: PriravikApi
) : FeedbackInteractor {

    private val tickets: MutableList<KeyValue> = ArrayList()

    override suspend fun getTickets(orderId: Long?): List<SupportTicket> {
        return withContext(Dispatchers.IO) {
            // -1 means no order, so getTickets(-1) sends the same request as getTickets(null).
            val orderIdTmp = if (orderId != null && orderId == -1L) null else orderId
            serverApi.getCreatedTickets(orderIdTmp)
        }
    }

    override suspend fun getTicketTypes(): List<KeyValue> {
        return withContext(Dispatchers.IO) {
            if (tickets.isNotEmpty()) {
                return@withContext tickets
            }

            val list = serverApi.getTicketTypes()
            // A null reply adds nothing, so an empty list comes back and the next call asks the
            // server again.
            list?.let {
                tickets.addAll(it)
            }
            tickets
        }
    }

    override fun clearTickets() {
        tickets.clear()
    }

    override suspend fun callTo(orderId: Long, message: String, type: String): ApiResponse {
        return withContext(Dispatchers.IO) {
            serverApi.callTo(orderId, message, type)
        }
    }
}
