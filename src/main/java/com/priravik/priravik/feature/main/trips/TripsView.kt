/*
 * Contract the trips presenter uses to push rides, empty state, deletion notices and restarts back
 * to the screen.
 */
package com.priravik.priravik.feature.main.trips

import com.priravik.priravik.model.ride.Status2
import com.priravik.priravik.feature.core.ContextHost

interface TripsView: ContextHost {

    fun showTrips(rides: MutableList<Status2>, listType: Int)

    fun showEmptyState(isEmpty: Boolean)

    fun showRideDeletedMessage()

    fun startPresenter()
}
