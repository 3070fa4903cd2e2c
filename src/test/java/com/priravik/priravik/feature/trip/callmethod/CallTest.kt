/*
 * Checks calling from the trip screen. The first test opens the call_methods list once a driver is
 * assigned, takes its first row and expects the dialer to open with the driver's phone from
 * getCallContacts. The second test adds a trusted phone, starts the ride and uses the SOS button
 * twice. Each time the button's dialog leads to a two-item list: one item dials an emergency
 * number, the other asks before sending and then shows a message naming the contact. Every test
 * ends its trip in finally, so the car is freed even when an assertion fails.
 */
package com.priravik.priravik.feature.trip.callmethod

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.AppRun
import com.priravik.priravik.AppRun.texts
import com.priravik.priravik.R
import com.priravik.priravik.feature.trip.TripActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class CallTest {


    /** The number the dialer was opened with, once the app has opened it. */
    private fun dialed(trip: TripActivity): String? =
        shadowOf(trip).nextStartedActivity?.takeIf { it.action == Intent.ACTION_DIAL }?.data?.schemeSpecificPart

    /**
     * Returns a dialog only while it is showing, so an earlier dismissed dialog is not mistaken
     * for the next step.
     */
    private fun shownDialog(): AlertDialog? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }

    @Test
    fun theUserCallsTheDriverFromTheTrip() {
        AppRun.logIn("79005550906")
        val id = AppRun.placeOrder()
        AppRun.backend.advanceTrip(id) // a driver is assigned
        try {
            val trip = AppRun.openTrip(id)
            val call = trip.findViewById<View>(R.id.trip_call)!!
            assertTrue(AppRun.idleUntil { trip.findViewById<View>(R.id.trip_chat)!!.visibility == View.VISIBLE })
            call.performClick()
            assertTrue(AppRun.idleUntil { trip.supportFragmentManager.findFragmentByTag("call_methods")?.view != null })
            val methods = trip.supportFragmentManager.findFragmentByTag("call_methods")!!.requireView() as RecyclerView
            // The row at position 0 must be bound before its texts are read.
            assertTrue(AppRun.idleUntil { methods.findViewHolderForAdapterPosition(0) != null })
            // the driver's phone call, then the support service
            assertTrue(methods.findViewHolderForAdapterPosition(0)!!.itemView.texts().contains("Phone call"))
            methods.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            // The expected number is the first method of the contact whose type is driver.
            val driverPhone = runBlocking { AppRun.api().getCallContacts(id, false, null) }!!.first { it.type == "driver" }.methods.first().phone
            var number: String? = null
            // dialed removes the activity it reads from the queue, so the number is kept in a
            // variable and not read a second time.
            assertTrue(AppRun.idleUntil { number = dialed(trip); number != null })
            assertEquals(driverPhone, number)
        } finally {
            AppRun.endTrip(id)
        }
    }

    @Test
    fun onTheWayTheUserCallsThePoliceAndTellsTheTrustedPhones() {
        AppRun.logIn("79005550907")
        // Added before the order is placed, so the trip already has a contact to tell.
        runBlocking { AppRun.api().addEmergencyPhone("Anna", "+79005550977") } // a trusted phone, as the profile adds it
        val id = AppRun.placeOrder()
        repeat(3) { AppRun.backend.advanceTrip(id) } // the car comes and the ride starts
        try {
            val trip = AppRun.openTrip(id)
            val sos = trip.findViewById<View>(R.id.trip_sos)!!
            // Each SOS use follows the same path: press SOS, confirm the first dialog, then click
            // the entry with the given label in the two-item list dialog.
            fun chooseSos(item: String) {
                sos.performClick()
                assertTrue(AppRun.idleUntil { shownDialog()?.getButton(DialogInterface.BUTTON_POSITIVE) != null })
                shownDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                assertTrue(AppRun.idleUntil { shownDialog()?.listView?.adapter?.count == 2 })
                val list = shownDialog()!!.listView
                // Entries are matched by their string form. first throws if the label is missing.
                val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == item }
                // performItemClick with a freshly made item view runs the list's item click
                // listener the way a tap would.
                list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
            }
            assertTrue(AppRun.idleUntil { sos.visibility == View.VISIBLE })

            chooseSos("Emergency: Police")
            var number: String? = null
            assertTrue(AppRun.idleUntil { number = dialed(trip); number != null })
            assertEquals("102", number)

            chooseSos("Emergency: Tell my contacts")
            // a method without a phone asks first, then the server tells the contacts
            assertTrue(AppRun.idleUntil { shownDialog()?.findViewById<TextView>(android.R.id.message)?.text == "Send them an SMS about the trip?" })
            // Confirms the SMS question. The result message is then looked for among all texts in
            // the window.
            shownDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            assertTrue(AppRun.idleUntil { trip.window.decorView.texts().contains("An SMS about the trip is sent to Anna") })
        } finally {
            AppRun.endTrip(id)
        }
    }
}
