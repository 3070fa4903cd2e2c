/*
 * Checks that the pickup is filled from a location fix that arrives after the order tab is already
 * open. Fine location is granted before the main screen starts. The test waits for the app to
 * register a location listener, then hands every registered listener one GPS fix. The order tab
 * must then show the server's address for that point in its first route row.
 */
package com.priravik.priravik.feature.main.order

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.AppRun
import com.priravik.priravik.R
import com.priravik.priravik.feature.main.MainActivityV2
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PickupFromLocationTest {

    @Test
    fun aLaterDeviceFixFillsThePickup() {
        AppRun.logIn()
        // the user allows the location; the device has no fix yet, so the order tab waits for one
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        val main = Robolectric.buildActivity(MainActivityV2::class.java).setup().get()
        // A fix can reach the app only through listeners it has requested, so this wait is what
        // lets the later forEach deliver the fix to the app.
        assertTrue(AppRun.idleUntil { locations.requestLocationUpdateListeners.isNotEmpty() })

        // then the device finds itself 30 m from Baumana St, 15, and the order tab asks the server
        // for the address there and shows it as the pickup
        val here = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 55.7908; longitude = 49.1155; accuracy = 20f
            // The fix is stamped with the current wall-clock time and the current boot-relative
            // time, with an accuracy of 20 metres.
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        locations.requestLocationUpdateListeners.forEach { it.onLocationChanged(here) }
        val route = AppRun.orderTab(main).findViewById<RecyclerView>(R.id.route)!!
        assertTrue(AppRun.idleUntil {
            route.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.title_route_point)
                ?.text?.toString() == "Baumana St, 15"
        })
    }
}
