/*
 * Callback contract through which trip lists, trip-loading failures and points for a single trip
 * reach a view.
 */
package com.priravik.priravik.feature.services.tracking

import com.priravik.priravik.feature.core.ContextHost
import com.priravik.priravik.model.ride.Status2
import com.priravik.priravik.user.auction.AuctionOffer

interface TrackingView : ContextHost {
    fun onTripsLoaded(trips: List<Status2>?)
    fun onTripsFailed(t: Throwable? = null)
    fun onTripPointsLoaded(tripId: Long, points: List<AuctionOffer>?)
}
