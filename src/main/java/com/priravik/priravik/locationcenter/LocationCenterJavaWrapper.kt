/*
 * Gives Java callers static access to a LocationCenterApi. start launches a coroutine on the main
 * dispatcher, runs checkSettings and passes the outcome to the callback.
 */
package com.priravik.priravik.locationcenter

import android.location.Location
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class LocationCenterJavaWrapper {
    companion object {
        fun getLocation(locationCenter: LocationCenterApi?): Location? {
            return locationCenter?.getLastLocation()
        }

        fun start(locationCenter: LocationCenterApi?, callback: Callback<LocationError?>?) {
            // Runs on the main thread, so the callback is also invoked there.
            GlobalScope.launch(Dispatchers.Main) {
                // A null locationCenter yields a null error, the same result the callback receives
                // on success.
                val error = locationCenter?.checkSettings()
                callback?.onResult(error)
            }
        }
    }

    interface Callback<T> {
        fun onResult(result: T)
    }
}
