/*
 * The contract the feedback screen calls: refresh and open tickets, create tickets optionally tied
 * to a ride, check or clear a ride binding, prepare a ride, record contact choices, and load a
 * ticket type by suspending.
 */
package com.priravik.priravik.feature.feedback

import android.content.Context
import com.priravik.priravik.model.KeyValue

interface FeedBackPresenter {
    fun isRideAccessible(context: Context, rideId: Long?): Boolean
    fun refreshTickets(rideId: Long?)
    fun openTicketById(ticketId: Long)
    fun createTicket(ticketType: String?, rideId: Long?)
    suspend fun loadTicketType(ticketType: String): KeyValue?
    fun clearRideBinding(rideId: Long?)
    fun prepareRide(context: Context, rideId: Long?)
    fun trackContact(contactType: String, methodType: String, rideId: Long?)
}
