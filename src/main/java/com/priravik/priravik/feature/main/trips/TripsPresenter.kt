/*
 * Contract for loading, deleting and repeating trips. repeatRoute returns its Job so the caller
 * can react on completion; start and stop follow the fragment's lifecycle.
 */
package com.priravik.priravik.feature.main.trips

import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.ride.Status2
import kotlinx.coroutines.Job

interface TripsPresenter {
    fun getTripType(): Int

    fun loadTrips(forceUpdate: Boolean)

    fun repeatRoute(tripId: Long, repeat: Boolean): Job

    fun deleteRide(rideId: Long)

    fun stop()

    fun getTripDetails(ride: Status2?): PriceInfo?

    fun buildTripData(ride: Status2?): PaymentMethod?

    fun start()
}
