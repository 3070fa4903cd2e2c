package com.priravik.priravik.model

import com.google.gson.annotations.SerializedName

/**
 * Reply to a support ticket message. The server assigns the ticket id when the message opened a
 * new ticket.
 */
class SendMessageResponse(
    @SerializedName("TicketId") val ticketId: Long? = null
) : ApiResponse()
