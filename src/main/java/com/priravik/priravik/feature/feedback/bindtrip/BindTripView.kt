/*
 * View contract: a context host that receives each new trip list.
 */
package com.priravik.priravik.feature.feedback.bindtrip

import com.priravik.priravik.model.ride.Status2
import com.priravik.priravik.feature.core.ContextHost

interface BindTripView : ContextHost {
    fun showTrips(trips: List<Status2>)
}
