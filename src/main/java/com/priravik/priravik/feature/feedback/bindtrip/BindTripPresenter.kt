/*
 * Presenter contract: current trips plus subscribing and unsubscribing for updates.
 */
package com.priravik.priravik.feature.feedback.bindtrip

import com.priravik.priravik.model.ride.Status2

interface BindTripPresenter {
    val trips: List<Status2>?

    fun subscribeToTrips()

    fun unregisterListener()
}
