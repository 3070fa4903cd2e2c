/*
 * Subscriber contract receiving location-center state changes with optional data, plus location
 * updates.
 */
package com.priravik.priravik.locationcenter

import android.location.Location

interface LocationCenterListener {
    fun onStateChanged(state: LocationCenterState, data: Any? = null)
    fun onLocationUpdated(location: Location?)
}
