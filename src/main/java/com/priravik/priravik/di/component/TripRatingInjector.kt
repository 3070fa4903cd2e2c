/*
 * Declares one injection entry point for a CancelReasonsPanel, returned by
 * DataComponent.tripRatingComponent.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.feature.trip.cancel.CancelReasonsPanel

interface TripRatingInjector {

    fun inject(panel: CancelReasonsPanel)
}
