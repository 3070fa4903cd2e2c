/*
 * Drives TrackingService with orders placed on the test backend, covering two ways a user acts on
 * a trip. In the first test a heads-up notification's OK button must set the trip status to
 * WAIT_CLIENT. In the second a watch message must cancel the trip. Robolectric only records
 * services started by pending intents or by the service itself, so deliverStartedCommand hands the
 * queued command back to the same controller. Trip status is then checked on the server through
 * the API.
 */
package com.priravik.priravik.feature.services.tracking

import android.app.NotificationManager
import com.google.android.gms.wearable.MessageEvent
import com.google.gson.Gson
import com.priravik.priravik.AppRun
import com.priravik.priravik.R
import com.priravik.shared.WearAction
import com.priravik.shared.WearActionType
import com.priravik.shared.WearTrip
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class TrackingServiceTest {

    /**
     * A getter, so each use reads the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Reads the order's status code from the server; the !! fails the test if there is no status.
     */
    private fun statusOf(id: Long) = runBlocking { AppRun.api().getStatus(id) }!!.statusCode

    /** The command a notification button (or the service itself) sent, delivered to the service as the system does. */
    private fun ServiceController<TrackingService>.deliverStartedCommand() {
        // Drains the queue of started services up to the first intent with extraAction. Intents
        // without it are discarded, and first throws if none is queued.
        withIntent(generateSequence { shadowOf(app).nextStartedService }.first { it.hasExtra("extraAction") }).startCommand(0, 0)
    }

    @Test
    fun theOngoingNotificationShowsTheArrivedCarAndItsOkButtonTellsTheDriverTheUserIsComing() {
        AppRun.logIn("79005550902")
        val id = AppRun.placeOrder()
        AppRun.backend.advanceTrip(id) // a car is assigned
        AppRun.backend.advanceTrip(id) // it arrives
        // Creating and starting the service makes it track the order placed above.
        val service = Robolectric.buildService(TrackingService::class.java).create().startCommand(0, 0)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Notification 42 is the ongoing one, and its ticker text reports the waiting car.
        assertTrue(AppRun.idleUntil { notifications.getNotification(42)?.tickerText?.startsWith("The car is waiting") == true })
        // the app is in the background, so a heads-up carries the button
        assertTrue(AppRun.idleUntil { notifications.getNotification(4242)?.actions?.size == 1 })
        // single fails if the heads-up has more than one action.
        val ok = notifications.getNotification(4242).actions.single()
        // The button's title is the Ok string in upper case.
        assertEquals(app.getString(R.string.Ok).uppercase(), ok.title.toString())
        // Sending the PendingIntent only records a service start, which the next line delivers to
        // the service.
        ok.actionIntent.send()
        service.deliverStartedCommand()
        // WAIT_CLIENT is the status the OK button must bring about on the server.
        assertTrue(AppRun.idleUntil { statusOf(id) == "WAIT_CLIENT" })
        service.destroy()
        // The trip is ended after the service is gone, so the next test starts with no open trip
        // for this code.
        AppRun.endTrip(id)
    }

    @Test
    fun aWatchCancelsTheTrip() {
        AppRun.logIn("79005550903")
        val id = AppRun.placeOrder()
        val service = Robolectric.buildService(TrackingService::class.java).create().startCommand(0, 0)
        // the watch sends back the trip it was shown, with the action chosen on it
        val trip = WearTrip(id, "Looking for a car", Pair(ByteArray(0), ""), listOf("Baumana St, 15"), "", null, null)
        // The action and trip are serialized with Gson to bytes, which the service reads back from
        // the message data.
        val message = Gson().toJson(WearAction(WearActionType.CancelTrip(), trip)).toByteArray()
        service.get().onMessageReceived(object : MessageEvent {
            override fun getRequestId() = 1
            // The path is the wear_msg_action string, the path the service handles as a watch
            // action.
            override fun getPath() = app.getString(R.string.wear_msg_action)
            override fun getData() = message
            override fun getSourceNodeId() = "watch"
        })
        service.deliverStartedCommand()
        // CLOSED_CANCEL is the status a cancelled trip must reach on the server.
        assertTrue(AppRun.idleUntil { statusOf(id) == "CLOSED_CANCEL" })
        service.destroy()
    }
}
