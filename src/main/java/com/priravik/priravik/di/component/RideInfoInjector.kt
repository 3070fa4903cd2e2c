/*
 * Declares one injection entry point for a MeetPointsPanel, returned by
 * DataComponent.rideDetailComponent.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.meetpoint.MeetPointsPanel

interface RideInfoInjector {

    fun inject(activity: MeetPointsPanel)
}
