/*
 * Tests the favorites tab end to end against the test backend: saving an address, saving a
 * two-point ride, listing both under their headers, and renaming the address. openFavoritesTab
 * builds a fresh MainActivityV2, switches the bottom navigation to favorites and returns the
 * FavoritesFragment. It also stores the controller in mainScreen, so later steps can read started
 * activities from it and cycle its lifecycle. Address pickers are fed results built from
 * backendGet replies, so every saved point is one the server found; backendGet also reads the
 * saved templates directly from the server.
 */
package com.priravik.priravik.feature.main.favorites

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.leinardi.android.speeddial.FabWithLabelView
import com.leinardi.android.speeddial.SpeedDialView
import com.priravik.priravik.AppRun
import com.priravik.priravik.R
import com.priravik.priravik.cache.AccountStorage
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.template.AddAddressActivity
import com.priravik.priravik.feature.template.AddOrEditTemplateActivity
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.ui.widgets.TextAccentButton
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class FavoritesTest {

    /** Asks the backend, with the app's session, for an action's JSON reply. */
    private fun backendGet(action: String): String {
        // The session's phone and authKey come from the app's AccountStorage; the !! makes the
        // helper fail outright when no account is stored.
        val user = AccountStorage(RuntimeEnvironment.getApplication()).state!!
        // The separator depends on whether the action already has a query:
        // "AddressesEx?cityId=1&query=Baumana" gets the session after "&", while "Templates" gets
        // it after "?".
        val url = AppRun.backend.url() + "Services/Public.svc/$action" +
            (if ('?' in action) "&" else "?") + "phone=${user.phone}&authKey=${user.authKey}"
        // The call runs synchronously on the test thread and returns the raw body text; callers
        // either parse it with Gson or search it as a string.
        return OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body()!!.string()
    }

    /**
     * Holds the controller from the most recent openFavoritesTab call; each call replaces it, so
     * the rename step reads from the last main screen built.
     */
    private lateinit var mainScreen: ActivityController<MainActivityV2>

    private fun openFavoritesTab(): FavoritesFragment {
        mainScreen = Robolectric.buildActivity(MainActivityV2::class.java,
            Intent(RuntimeEnvironment.getApplication(), MainActivityV2::class.java)).setup()
        val main = mainScreen.get()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.navigation_favorites
        val host = main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        // The tab's fragment appears asynchronously after the navigation change, so the wait
        // requires it to be both present and visible before it is returned.
        assertTrue(AppRun.idleUntil { host.childFragmentManager.fragments.any { it is FavoritesFragment && it.isVisible } })
        return host.childFragmentManager.fragments.first { it is FavoritesFragment } as FavoritesFragment
    }

    @Test
    fun savedAddressAndRideAreKeptAtTheBackendAndListed() {
        AppRun.logIn("79002223344")
        val favorites = openFavoritesTab()

        // the speed dial's "Address" action opens the add-address screen
        val dial = favorites.requireView().findViewById<SpeedDialView>(R.id.add_button)!!
        // The speed dial is opened first so that its action items exist and can be clicked.
        dial.open()
        (dial.findViewById<FabWithLabelView>(R.id.fab_add_address)!!).fab.performClick()
        val next = shadowOf(favorites.requireActivity()).nextStartedActivity
        assertEquals(AddAddressActivity::class.java.name, next.component!!.className)
        val screen = Robolectric.buildActivity(AddAddressActivity::class.java, next).setup().get()
        val route = screen.findViewById<RecyclerView>(R.id.list_route)!!
        // The add-address screen fills its route list after setup, and clicking a row needs at
        // least one item.
        assertTrue(AppRun.idleUntil { (route.adapter?.itemCount ?: 0) > 0 })

        // the address point opens the address search, which returns the address the backend found
        route.measure(0, 0); route.layout(0, 0, 1080, 1920)
        route.getChildAt(0).performClick()
        val search = shadowOf(screen).nextStartedActivityForResult
        val found = Gson().fromJson(backendGet("AddressesEx?cityId=1&query=Baumana"), Array<RoutePointResponse>::class.java)
        // This address result carries no point extra, unlike the ride screen below, where each
        // result names the row it fills.
        shadowOf(screen).receiveResult(search.intent, Activity.RESULT_OK, Intent().putExtra("address", found[0]))

        screen.findViewById<EditText>(R.id.address_name)!!.setText("Work")
        // Section 0 of the save button is its action part; the screen finishing is taken to mean
        // the save completed.
        screen.findViewById<TextAccentButton>(R.id.bSave)!!.callbacks!!.onSectionClick(0)
        assertTrue(AppRun.idleUntil { screen.isFinishing })

        // The server's own template list is searched for the quoted name, which proves the address
        // reached the backend and not just the local list.
        assertTrue(backendGet("Templates").contains("\"Work\""))

        // the "Ride" action opens the template screen: from the station to the address, saved as "Commute"
        val tab = openFavoritesTab()
        val dial2 = tab.requireView().findViewById<SpeedDialView>(R.id.add_button)!!
        dial2.open()
        (dial2.findViewById<FabWithLabelView>(R.id.fab_add_trip)!!).fab.performClick()
        val next2 = shadowOf(tab.requireActivity()).nextStartedActivity
        assertEquals(AddOrEditTemplateActivity::class.java.name, next2.component!!.className)
        val ride = Robolectric.buildActivity(AddOrEditTemplateActivity::class.java, next2).setup().get()
        val points = ride.findViewById<RecyclerView>(R.id.list_route)!!
        // A ride needs a start and an end, so the list must hold at least two points before the
        // loop fills them.
        assertTrue(AppRun.idleUntil { (points.adapter?.itemCount ?: 0) > 1 })
        // Index 0 gets the first search result for "Railway" and index 1 the first for "Baumana";
        // the point extra tells the screen which row to fill.
        for ((index, query) in listOf("Railway", "Baumana").withIndex()) {
            points.measure(0, 0); points.layout(0, 0, 1080, 1920)
            points.getChildAt(index).performClick()
            val pick = shadowOf(ride).nextStartedActivityForResult
            val address = Gson().fromJson(backendGet("AddressesEx?cityId=1&query=$query"), Array<RoutePointResponse>::class.java)[0]
            shadowOf(ride).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("address", address).putExtra("point", index))
        }
        ride.findViewById<EditText>(R.id.name_ride)!!.setText("Commute")
        ride.findViewById<TextAccentButton>(R.id.bSave)!!.callbacks!!.onSectionClick(0)
        assertTrue(AppRun.idleUntil { ride.isFinishing })
        // A third main screen loads the favorites list again, so both saved entries must come back
        // from the server.
        val list = openFavoritesTab().requireView().findViewById<RecyclerView>(R.id.favorites)!!
        // shown collects the text of the given view id from every laid-out child, skipping rows
        // that lack that view.
        fun shown(id: Int) = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
        // Layout is redone on every poll, because new rows become children only after the adapter
        // updates and the list is laid out again.
        assertTrue(AppRun.idleUntil {
            list.measure(0, 0); list.layout(0, 0, 1080, 1920)
            shown(R.id.title_item_autocomplete).containsAll(listOf("Work", "Commute"))
        })
        // Header titles are read in screen order, so trips are expected above addresses.
        assertEquals(listOf("Trips", "Addresses"), shown(R.id.item_header_title))

        // renamed on its own screen (once the tab's own refresh is in), the address shows its new name back on the tab
        val since = System.currentTimeMillis(); AppRun.idleUntil { System.currentTimeMillis() - since > 1500 }
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.title_item_autocomplete)?.text?.toString() == "Work" }
            .findViewById<View>(R.id.edit_button)!!.performClick()
        // The edit button starts the screen from the main activity, so the started intent is read
        // from mainScreen, the last controller built.
        val rename = Robolectric.buildActivity(AddAddressActivity::class.java, shadowOf(mainScreen.get()).nextStartedActivity).setup().get()
        rename.findViewById<EditText>(R.id.address_name)!!.setText("Office")
        rename.findViewById<TextAccentButton>(R.id.bSave)!!.callbacks!!.onSectionClick(0)
        assertTrue(AppRun.idleUntil { rename.isFinishing })
        // Cycling the main screen through pause, stop, start and resume puts the tab through its
        // start and resume again, and the list must then show the new name.
        mainScreen.pause().stop().start().resume()
        assertTrue(AppRun.idleUntil { list.measure(0, 0); list.layout(0, 0, 1080, 1920); "Office" in shown(R.id.title_item_autocomplete) })
    }
}
