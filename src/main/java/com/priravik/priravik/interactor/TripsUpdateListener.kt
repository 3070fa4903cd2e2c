/*
 * Callback receiving a list of Status2 trips on update.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.model.ride.Status2

interface TripsUpdateListener {
    fun onTripsUpdated(trips: List<Status2>)
}
