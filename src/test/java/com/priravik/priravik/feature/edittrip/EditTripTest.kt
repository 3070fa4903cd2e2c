/*
 * Checks that changing the destination of a trip that is still looking for a car changes the
 * quoted price and is stored by the server. The trip screen's edit control opens EditTripActivity
 * for result, and the test drives that activity through its controller. Its second route row opens
 * the address search, and the search's answer is injected as an activity result holding an address
 * the server itself returned for "Airport". Saving through the price button must finish the screen
 * with RESULT_OK and leave the server's route with the old pickup and the new destination.
 */
package com.priravik.priravik.feature.edittrip

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.AppRun
import com.priravik.priravik.R
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.interactor.AddressesInteractorImpl
import com.priravik.priravik.ui.widgets.PriceTextAccentButton
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class EditTripTest {

    @Test
    fun theUserChangesTheDestinationOfTheSearchingTripAndTheServerKeepsIt() {
        AppRun.logIn("79005550905")
        val id = AppRun.placeOrder()
        val trip = AppRun.openTrip(id)
        // Editing is tested on a trip in the searching state, so the test waits until the status
        // text says so before pressing edit.
        assertTrue(AppRun.idleUntil { trip.findViewById<TextView>(R.id.trip_status)!!.text.toString() == "Looking for a car" })
        trip.findViewById<View>(R.id.trip_edit)!!.performClick()
        assertTrue(AppRun.idleUntil { shadowOf(trip).peekNextStartedActivityForResult() != null })
        val opened = shadowOf(trip).nextStartedActivityForResult
        assertEquals(EditTripActivity::class.java.name, opened.intent.component!!.className)

        val controller = Robolectric.buildActivity(EditTripActivity::class.java, opened.intent).setup()
        val edit = controller.get()
        val route = edit.findViewById<RecyclerView>(R.id.list_route)!!
        val price = edit.findViewById<PriceTextAccentButton>(R.id.bPrice)!!
        // Position 1 is the destination row. The price counts as loaded once its loader is gone
        // and its title holds a digit; that text is kept so the new price can be told from the old
        // one.
        assertTrue(AppRun.idleUntil { route.findViewHolderForAdapterPosition(1) != null && !price.isLoaderVisible && price.priceTitleText.toString().any { it.isDigit() } })
        val before = price.priceTitleText.toString()

        // the address search answers with what the server finds for the new destination
        route.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val search = shadowOf(edit).nextStartedActivityForResult
        assertEquals(AddressSearchActivity::class.java.name, search.intent.component!!.className)
        // Calling the interactor directly gives an address object shaped as the search screen
        // would return it, so the edit screen receives server data and not a hand-built value.
        val found = runBlocking { AddressesInteractorImpl(AppRun.api()).getTextAddresses(1, "Airport", 1, true, null, null) }.first()
        // The activity is paused and stopped before the result is delivered and then brought back,
        // as happens when a result arrives while another activity was on top.
        controller.pause().stop()
        shadowOf(edit).receiveResult(search.intent, Activity.RESULT_OK, Intent().putExtra("address", found).putExtra("point", 1))
        controller.restart().start().resume()
        // The new destination must produce a fresh price, seen as a title that differs from the
        // one saved before.
        assertTrue(AppRun.idleUntil { !price.isLoaderVisible && price.priceTitleText.toString() != before })

        price.callbacks!!.onSectionClick(1) // the button part of the price button
        assertTrue(AppRun.idleUntil { edit.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        val saved = runBlocking { AppRun.api().getStatus(id) }!!
        // Address names are compared in order: index 0 stays the original pickup and index 1 is
        // the chosen destination.
        assertEquals(listOf("Baumana St, 15", "Airport, Terminal 1"), saved.routeEx.map { it?.addressName })
    }
}
