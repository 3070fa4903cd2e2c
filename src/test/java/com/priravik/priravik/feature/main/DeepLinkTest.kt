/*
 * Checks how MainActivityV2 handles view intents from other apps: an order link carrying route
 * points as JSON plus a tariff, and a promo link carrying a code. open() turns any link into an
 * explicit launch intent for MainActivityV2 and runs it through setup. The order test reads the
 * route and tariff rows from the order tab and waits for a priced quote. The promo test follows
 * the code into the premium program screen, activates it, reads the dialog's answer, then sends a
 * second link through newIntent to the running activity.
 */
package com.priravik.priravik.feature.main

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.AppRun
import com.priravik.priravik.AppRun.texts
import com.priravik.priravik.R
import com.priravik.priravik.feature.premium.PremiumProgramFragment
import com.priravik.priravik.ui.widgets.PriceTextAccentButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class DeepLinkTest {

    /**
     * setClass keeps the link's action, data and extras but fixes the component, so the intent
     * reaches MainActivityV2 without intent-filter resolution.
     */
    private fun open(link: Intent): ActivityController<MainActivityV2> =
        Robolectric.buildActivity(MainActivityV2::class.java, link.setClass(RuntimeEnvironment.getApplication(), MainActivityV2::class.java)).setup()

    @Test
    fun anOrderLinkFillsTheOrderWithItsRouteAndTariff() {
        AppRun.logIn("79005550909")
        // another app hands over a route and the tariff "Comfort"
        val points = """[{"AddressName":"Baumana St, 15","Latitude":55.7905,"Longitude":49.1155,"PlaceId":1},
            {"AddressName":"Pushkina St, 10","Latitude":55.7925,"Longitude":49.1272,"PlaceId":1}]"""
        // The tariff extra is the string "2", and the test expects it to select the tariff shown
        // as Comfort in the first slot of the categories strip.
        val main = open(Intent(Intent.ACTION_VIEW, Uri.parse("exampletaxi://order")).putExtra("points", points).putExtra("tariff", "2")).get()
        val screen = AppRun.orderTab(main)
        val route = screen.findViewById<RecyclerView>(R.id.route)!!
        // row returns every text of the route item at position i, or an empty list while that
        // holder is not laid out yet, so the waits below can keep polling without a null check.
        fun row(i: Int) = route.findViewHolderForAdapterPosition(i)?.itemView?.texts().orEmpty()
        assertTrue(AppRun.idleUntil { row(0).contains("Baumana St, 15") && row(1).contains("Pushkina St, 10") })
        val categories = screen.findViewById<RecyclerView>(R.id.rvCategories)!!
        assertTrue(AppRun.idleUntil { categories.findViewHolderForAdapterPosition(0)?.itemView?.texts()?.contains("Comfort") == true })
        // the price of that route in that tariff
        val price = screen.findViewById<PriceTextAccentButton>(R.id.bPrice)!!
        assertTrue(AppRun.idleUntil { !price.isLoaderVisible && price.priceTitleText.toString().any { it.isDigit() } })
    }

    @Test
    fun aPromoLinkOpensThePromoScreenWithItsCodeToActivate() {
        AppRun.logIn("79005550910")
        val link = { code: String -> Intent(Intent.ACTION_VIEW, Uri.parse("exampletaxi://app?action=promo&code=$code")) }
        val running = open(link("welcome"))
        val main = running.get()
        val host = main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        // Only a resumed PremiumProgramFragment counts, so a fragment that is still being created
        // or has been left behind does not satisfy the waits.
        val screen = { host.childFragmentManager.fragments.firstOrNull { it is PremiumProgramFragment && it.isResumed }?.view }
        // the link's code is put in (the field takes capitals), and the user activates it
        assertTrue(AppRun.idleUntil { screen()?.findViewById<EditText>(R.id.code)?.text?.toString() == "WELCOME" })
        screen()!!.findViewById<View>(R.id.code_activate)!!.performClick()
        // answer yields the message of the AlertDialog inside the fragment tagged fragment_dialog,
        // but only while that dialog is showing; otherwise it is null, which the wait below polls
        // on.
        val answer = {
            ((host.childFragmentManager.findFragmentByTag("fragment_dialog") as? DialogFragment)?.dialog as? AlertDialog)
                ?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()
        }
        assertTrue(AppRun.idleUntil { answer() != null })
        assertEquals("100 \u20bd added to the personal account", answer())

        // a second link while the app runs puts its own code in
        running.newIntent(link("friends"))
        assertTrue(AppRun.idleUntil { screen()?.findViewById<EditText>(R.id.code)?.text?.toString() == "FRIENDS" })
    }
}
