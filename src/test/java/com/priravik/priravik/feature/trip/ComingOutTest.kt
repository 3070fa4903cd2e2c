/*
 * Checks the step where the car has arrived. Two advanceTrip calls move a new order to
 * DRIVER_WAIT, and the trip screen then shows the confirm button and the waiting text. A click on
 * confirm must change the text, hide the button and leave the server status at WAIT_CLIENT.
 */
package com.priravik.priravik.feature.trip

import android.view.View
import android.widget.TextView
import com.priravik.priravik.AppRun
import com.priravik.priravik.R
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.model.Order
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ComingOutTest {

    /**
     * This is a getter, so each use asks AppRun for the API at that moment.
     */
    private val api get() = AppRun.api()

    private fun placeOrder() = AppRun.placeOrder()

    @Test
    fun theUserConfirmsTheArrivedCarAndTheDriverKnowsTheyAreComingOut() {
        AppRun.logIn()
        val id = placeOrder()
        AppRun.backend.advanceTrip(id) // a car is assigned
        // Asserting the returned code ensures the screen opens on the arrival state and not on an
        // earlier one.
        assertEquals("DRIVER_WAIT", AppRun.backend.advanceTrip(id)) // it arrives
        val trip = AppRun.openTrip(id)
        val status = trip.findViewById<TextView>(R.id.trip_status)!!
        val confirm = trip.findViewById<View>(R.id.trip_confirm)!!
        assertTrue(AppRun.idleUntil { confirm.visibility == View.VISIBLE })
        assertTrue(status.text.contains("is waiting for you"))
        confirm.performClick()
        assertTrue(AppRun.idleUntil { status.text.contains("The driver knows you are coming out") })
        assertEquals(View.GONE, confirm.visibility)
        assertEquals("WAIT_CLIENT", runBlocking { api.getStatus(id) }!!.statusCode)
        // Ends the trip so the car is not left busy for later tests.
        AppRun.endTrip(id)
    }
}
