/*
 * Callback a provider uses to report state transitions and new locations.
 */
package com.priravik.priravik.locationcenter

import android.location.Location

interface LocationProviderListener {

    fun onStateChanged(state: ProviderState)

    fun onLocationUpdated(location: Location)
}
