/*
 * Checks the dialog shown when the search for a car runs out. Orders are placed until one stays at
 * ENTERED after an advance, and that order's trip screen must offer a keep-searching button.
 * Pressing it brings the status back to searching, and the server then reports 0 for
 * extendWaitTimeEx.
 */
package com.priravik.priravik.feature.trip

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.priravik.priravik.AppRun
import com.priravik.priravik.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ExtendWaitTest {

    @Test
    fun whenNoCarIsFoundTheUserKeepsSearching() {
        AppRun.logIn("79005550904")
        // every car of the city takes an order, so the search for the last one runs out
        val taken = ArrayList<Long>()
        var id = AppRun.placeOrder()
        // Each order that moved past ENTERED is recorded before the next one is placed. The loop
        // stops at the first order advanceTrip leaves at ENTERED.
        while (AppRun.backend.advanceTrip(id) != "ENTERED") {
            taken += id
            id = AppRun.placeOrder()
        }
        try {
            val trip = AppRun.openTrip(id)
            val status = trip.findViewById<TextView>(R.id.trip_status)!!
            // The latest dialog may be null or of another type, hence the safe cast. The dialog
            // must also be showing, not merely created.
            assertTrue(AppRun.idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true })
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals(trip.getString(R.string.keep_searching), dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            assertTrue(AppRun.idleUntil { status.text.toString() == "Looking for a car" })
            assertEquals(0L, runBlocking { AppRun.api().getStatus(id) }!!.extendWaitTimeEx)
        } finally {
            // the cars finish their trips and are free for other tests
            taken.forEach(AppRun::endTrip)
        }
    }
}
