/*
 * Exposes one method that injects dependencies into a given TrackingService.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.feature.services.tracking.TrackingService

interface TrackingServiceInjector {

    fun injectTrackingService(trackingService: TrackingService)
}
