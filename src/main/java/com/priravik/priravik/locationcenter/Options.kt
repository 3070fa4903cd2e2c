/*
 * Location-center settings: an auto-stop flag plus optional suppliers for a fake location, update
 * delay and caching switch.
 */
package com.priravik.priravik.locationcenter

import android.location.Location

data class Options(
    val autoStopWhenUnsubscribe: Boolean = false,
    val fakeLocation: (() -> Location?)? = null,
    val updateDelay: (() -> Long?)? = null,
    val isLocationCachingDisabled: (() -> Boolean?)? = null,
)
