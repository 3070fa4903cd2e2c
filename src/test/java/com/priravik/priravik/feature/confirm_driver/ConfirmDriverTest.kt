/*
 * Drives one trip on the test backend up to the driver's arrival, then follows it from the
 * tracking service's notification to the confirm screen and back to the server. advanceTrip moves
 * the trip one status per call, so the order of calls decides which status the app sees. The
 * notification's full-screen PendingIntent is sent, and the activity it starts is rebuilt from
 * that captured intent. The button click must then reach the server, which the new status code
 * shows; at the end the service is destroyed and the trip ended.
 */
package com.priravik.priravik.feature.confirm_driver

import android.app.NotificationManager
import android.widget.Button
import android.widget.TextView
import com.priravik.priravik.AppRun
import com.priravik.priravik.R
import com.priravik.priravik.feature.services.tracking.TrackingService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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
class ConfirmDriverTest {

    @Test
    fun whenTheCarArrivesTheConfirmScreenOpensAndTheUserConfirmsComingOut() {
        AppRun.logIn("79005550901")
        val id = AppRun.placeOrder()
        AppRun.backend.advanceTrip(id) // a car is assigned
        assertEquals("DRIVER_WAIT", AppRun.backend.advanceTrip(id)) // it arrives
        // the app is in the background: the tracking service shows the driver's arrival with a full-screen
        // intent, which a locked phone opens at once
        val service = Robolectric.buildService(TrackingService::class.java).create().startCommand(0, 0)
        val app = RuntimeEnvironment.getApplication()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The notification is posted asynchronously, so the test idles until the one with id 4242
        // carries a full-screen intent; the getNotification call on the next line depends on this
        // having held.
        assertTrue(AppRun.idleUntil { notifications.getNotification(4242)?.fullScreenIntent != null })
        notifications.getNotification(4242).fullScreenIntent.send()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(ConfirmDriverActivity::class.java.name, opened.component!!.className)
        // Building the activity from the exact intent the notification started keeps its extras,
        // which the screen reads to show the car.
        val screen = Robolectric.buildActivity(ConfirmDriverActivity::class.java, opened).setup().get()
        assertEquals("The car is waiting", screen.findViewById<TextView>(R.id.confirm_driver_title)!!.text.toString())
        assertTrue(screen.findViewById<TextView>(R.id.confirm_driver_car)!!.text.isNotBlank())

        screen.findViewById<Button>(R.id.confirm_driver_button)!!.performClick()
        assertTrue(AppRun.idleUntil { screen.isFinishing })
        // The server decides the result here, not the screen: after the click, the trip's status
        // code must have moved from DRIVER_WAIT to WAIT_CLIENT.
        assertEquals("WAIT_CLIENT", runBlocking { AppRun.api().getStatus(id) }!!.statusCode)
        service.destroy()
        AppRun.endTrip(id)
    }
}
