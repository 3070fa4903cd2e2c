/*
 * Checks the offers panel. Two offers are pushed for a searching order, and the panel must show
 * two cards. Declining one must shrink both the adapter and the laid-out list to one card.
 * Accepting the other must show that car on the status line and store its plate as the trip's car
 * on the server.
 */
package com.priravik.priravik.feature.trip

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.AppRun
import com.priravik.priravik.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class OffersTest {

    @Test
    fun twoCarsOfferTheDeclinedOneGoesAndTheAcceptedOneTakesTheTrip() {
        AppRun.logIn()
        val id = AppRun.placeOrder()
        val trip = AppRun.openTrip(id)
        val status = trip.findViewById<TextView>(R.id.trip_status)!!
        assertTrue(AppRun.idleUntil { status.text.toString() == "Looking for a car" })
        AppRun.backend.offer(id, "A123BC116", 300)
        AppRun.backend.offer(id, "B456EK116", 250)
        val offers = trip.findViewById<RecyclerView>(R.id.offers)!!
        // The panel must be shown and must have two attached children, because the cards are found
        // among childCount children.
        assertTrue(AppRun.idleUntil { trip.findViewById<View>(R.id.offers_panel)!!.isShown && offers.childCount == 2 })
        // Finds a card among the attached children by the start of its car text. first throws if
        // no card matches.
        fun card(car: String) = (0 until offers.childCount).map { offers.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.car)!!.text.startsWith(car) }
        card("White Kia Rio").findViewById<View>(R.id.decline)!!.performClick()
        // Both counts are checked so the declined card is also gone from the layout before the
        // next lookup by child.
        assertTrue(AppRun.idleUntil { offers.adapter!!.itemCount == 1 && offers.childCount == 1 })
        card("Silver Skoda Octavia").findViewById<View>(R.id.accept)!!.performClick()
        assertTrue(AppRun.idleUntil { status.text.contains("Silver Skoda Octavia") && status.text.contains("will arrive in") })
        // The plate expected here is the one from the second offer made above.
        assertEquals("B456EK116", runBlocking { AppRun.api().getStatus(id) }!!.carNumber)
        AppRun.endTrip(id)
    }
}
