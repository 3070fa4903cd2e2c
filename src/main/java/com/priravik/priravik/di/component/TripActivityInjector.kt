/*
 * Exposes one method that injects dependencies into a given TripActivity.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.feature.trip.TripActivity

interface TripActivityInjector {

    fun injectTripActivity(tripActivity: TripActivity)
}
