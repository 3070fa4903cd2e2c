package com.priravik.priravik.feature.feedback.bindtrip

import com.priravik.priravik.struct.status.Status

/**
 * Exposes the repository's trips and starts or stops update delivery.
 */
interface BindTripPresenter {
    val trips: List<Status>?

    fun subscribeToTrips()

    /**
     * Undoes subscribeToTrips; the fragment calls it from onStop.
     */
    fun unregisterListener()
}
