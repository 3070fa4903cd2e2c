/*
 * Contract for reading call-contact records by trip id, and for checking and scheduling a reminder
 * for an order through a Context.
 */
package com.priravik.priravik.interactor

import android.content.Context
import com.priravik.priravik.model.ride.CallContactResponse

interface ReminderDao {
    fun getByTripId(tripId: Long): List<CallContactResponse>?
    fun isScheduled(context: Context, orderId: Long?): Boolean
    fun schedule(context: Context, orderId: Long?)
    /**
     * The suspend lookups may return null as well as a list.
     */
    suspend fun loadByTripId(tripId: Long): List<CallContactResponse>?
    suspend fun loadPending(tripId: Long): List<CallContactResponse>?
}
