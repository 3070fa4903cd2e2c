/*
 * Follows a trip screen as the backend moves an order on, and checks cancelling from that screen.
 * The first test advances the order once for each expected phrase and waits for the status text to
 * contain that phrase. The second test opens the cancel_reasons panel, picks its first row and
 * waits for the server status CLOSED_CANCEL.
 */
package com.priravik.priravik.feature.trip

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.AppRun
import com.priravik.priravik.R
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.model.Order
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class TripTest {

    private val api get() = AppRun.api()

    private fun placeOrder() = AppRun.placeOrder()

    @Test
    fun theTripScreenFollowsTheTripAsTheServerMovesItOn() {
        AppRun.logIn()
        val id = placeOrder()
        val trip = AppRun.openTrip(id)
        val status = trip.findViewById<TextView>(R.id.trip_status)!!
        assertTrue(AppRun.idleUntil { status.text.toString() == "Looking for a car" })
        // The order of the phrases matters. Each advanceTrip moves one step, so the list must
        // follow the server's sequence from the searching state.
        for (expected in listOf("will arrive in", "is waiting for you", "On the way with", "Trip completed")) {
            AppRun.backend.advanceTrip(id)
            // The failure message gives the expected phrase and the text actually shown, which
            // tells where the sequence stopped.
            assertTrue("$expected, shown: ${status.text}", AppRun.idleUntil { status.text.contains(expected) })
        }
    }

    @Test
    fun cancellingFromTheTripScreenCancelsTheOrder() {
        AppRun.logIn()
        val id = placeOrder()
        val trip = AppRun.openTrip(id)
        val status = trip.findViewById<TextView>(R.id.trip_status)!!
        assertTrue(AppRun.idleUntil { status.text.toString() == "Looking for a car" })
        trip.findViewById<View>(R.id.trip_cancel)!!.performClick()
        // The panel is fetched by tag only after idleUntil has seen it, so the non-null assertion
        // that follows holds.
        assertTrue(AppRun.idleUntil { trip.supportFragmentManager.findFragmentByTag("cancel_reasons") != null })
        val panel = trip.supportFragmentManager.findFragmentByTag("cancel_reasons")!!
        val reasons = panel.requireView().findViewById<RecyclerView>(R.id.panel_list)!!
        // the server's reasons, then "back"
        assertTrue(AppRun.idleUntil { reasons.childCount > 1 })
        reasons.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The status is read inside the lambda, so every check makes a fresh blocking call.
        assertTrue(AppRun.idleUntil { runBlocking { api.getStatus(id) }!!.statusCode == "CLOSED_CANCEL" })
        // the screen shows the server's word for it, or has already closed
        assertTrue(AppRun.idleUntil { status.text.toString() == "The order was cancelled" || trip.isFinishing })
    }
}
