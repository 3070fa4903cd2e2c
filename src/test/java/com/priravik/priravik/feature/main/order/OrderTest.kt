/*
 * Follows the order tab from an empty route to an order placed on the test backend. Each of the
 * first two route rows opens the address search, and the test injects as its result an address the
 * server found for a typed text, cycling the activity around the result. Once tariffs and a price
 * are shown, the order section of the price button is pressed. The main screen then starts
 * TripActivity with the new ride id, and the server's copy of that ride is checked for its status
 * and route.
 */
package com.priravik.priravik.feature.main.order

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.AppRun
import com.priravik.priravik.R
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.trip.TripActivity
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
class OrderTest {

    @Test
    fun pickupAndDestinationGiveAPriceAndTheOrderButtonPlacesTheOrder() {
        AppRun.logIn()
        val controller = Robolectric.buildActivity(MainActivityV2::class.java).setup()
        val main = controller.get()
        val screen = AppRun.orderTab(main)
        val route = screen.findViewById<RecyclerView>(R.id.route)!!
        val price = screen.findViewById<PriceTextAccentButton>(R.id.bPrice)!!
        // The order tab starts with at least a pickup row and a destination row, which the loop
        // below fills.
        assertTrue(AppRun.idleUntil { (route.adapter?.itemCount ?: 0) >= 2 })

        // The address search screen answers with what the server finds for the text typed there.
        val api = AppRun.api()
        // Each pair gives a row index and the text searched for that row; the first result of each
        // search is used.
        for ((index, text) in listOf(0 to "Baumana 15", 1 to "Pushkina 10")) {
            val found = runBlocking { AddressesInteractorImpl(api).getTextAddresses(1, text, 10, false, null, null) }.first()
            route.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
            val search = shadowOf(main).nextStartedActivityForResult
            assertEquals(AddressSearchActivity::class.java.name, search.intent.component!!.className)
            // The activity is stopped before the result arrives and restarted after it, as when it
            // returns from the search screen.
            controller.pause().stop()
            shadowOf(main).receiveResult(search.intent, Activity.RESULT_OK, Intent().putExtra("address", found).putExtra("point", index))
            controller.restart().start().resume()
            // Each round waits for the price loader to finish, so the next row is filled only
            // after the route has been recalculated.
            assertTrue(AppRun.idleUntil { route.adapter!!.itemCount > index && !price.isLoaderVisible })
        }
        // the tariffs strip and the price of the route
        assertTrue(AppRun.idleUntil { screen.findViewById<RecyclerView>(R.id.rvCategories)!!.adapter!!.itemCount > 0 })
        assertTrue(AppRun.idleUntil { price.priceTitleText.toString().any { it.isDigit() } })

        // the order button; the main screen then opens the new trip, which the server holds
        price.callbacks!!.onSectionClick(1)
        assertTrue(AppRun.idleUntil { shadowOf(main).peekNextStartedActivity()?.component?.className == TripActivity::class.java.name })
        // The ride id travels in the ride_id extra; -1 is the default used only if that extra is
        // absent.
        val trip = runBlocking { api.getStatus(shadowOf(main).nextStartedActivity.getLongExtra("ride_id", -1)) }!!
        // The server holds a freshly placed order in the ENTERED status.
        assertEquals("ENTERED", trip.statusCode)
        assertEquals(listOf("Baumana St, 15", "Pushkina St, 10"), trip.routeEx.map { it?.addressName })
    }
}
