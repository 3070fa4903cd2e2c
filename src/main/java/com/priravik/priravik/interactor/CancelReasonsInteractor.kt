/*
 * Declares suspending lookups of a trip and its cancel reasons, plus a plain lookup of the status
 * group those reasons belong to.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.model.CancelReasonsResponse
import com.priravik.priravik.model.TrackOrder
import com.priravik.priravik.model.ride.Status2

interface CancelReasonsInteractor {

    suspend fun getTrip(tripId : Long) : TrackOrder?

    suspend fun getCancelReasons(tripId : Long): CancelReasonsResponse?

    fun findCancelReasonGroup(tripId: Long): Status2?
}
