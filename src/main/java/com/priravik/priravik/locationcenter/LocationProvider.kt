/*
 * Defines a source of a single location fix: start it, read the cached fix, and register or remove
 * callbacks for delivery.
 */
package com.priravik.priravik.locationcenter

import android.location.Location

interface LocationProvider {

    fun getLocation(): Location?

    interface LocationListener2 {
        fun onLocationReceived(location: Location)
    }

    fun removeListener(listener: LocationListener2)

    fun addListener(listener: LocationListener2): Boolean

    fun start(location: Location?): Boolean
}
