/*
 * Remembers a place id from the app settings while price tracking is enabled. It then tells
 * whether a route's last point has that id as its cityId. The field is volatile so that a value
 * set on one thread is seen by another.
 */
package com.priravik.priravik.analytics2

import com.priravik.priravik.data.config.AppSettings
import com.priravik.priravik.model.RoutePointResponse

class OrderIdTracker {
    @Volatile
    private var lastOrderId: Int? = null

    fun setOrder(appSettings: AppSettings?) {
        // Null settings, or null analyticsSettings, keep the previous value. Disabled tracking
        // resets it to null.
        appSettings?.takeIf { it.analyticsSettings != null }?.let {
            lastOrderId = appSettings.analyticsSettings?.takeIf {
                it.priceTrackingEnabled
            }?.let {
                appSettings.placeId
            }
        }
    }

    fun containsLastOrder(routePoints: List<RoutePointResponse?>?): Boolean {
        return routePoints?.lastOrNull()?.let {
            // A missing last point or a null cityId yields false, so a null lastOrderId never
            // matches.
            it.cityId != null && it.cityId == lastOrderId
        } ?: false
    }
}
