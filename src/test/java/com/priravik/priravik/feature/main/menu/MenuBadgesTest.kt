/*
 * Checks two menu behaviours for a logged-in user against the shared backend: the count of new
 * things that a promo credit puts on both the menu tab and the account row, and recorded menu
 * clicks that outlive a city change. Each test logs in under a phone number no other shown test
 * uses. The first test drives the real screens and polls them through AppRun.idleUntil. The second
 * goes straight to the repository and interactor that the app component provides.
 */
package com.priravik.priravik.feature.main.menu

import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.priravik.priravik.AppRun
import com.priravik.priravik.R
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.interactor.CityInteractor
import com.priravik.priravik.repository.MenuStateRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MenuBadgesTest {

    @Test
    fun moneyAddedToTheAccountIsCountedOnTheMenuBadgesUntilTheAccountIsOpened() {
        AppRun.logIn("79005550077")
        val main = Robolectric.buildActivity(MainActivityV2::class.java).setup().get()
        val host = main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        val nav = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
        nav.selectedItemId = R.id.navigation_menu
        // Selecting the nav item adds the menu fragment later, on the looper, so the test waits
        // for both the fragment and its view before requireView can be called.
        assertTrue(AppRun.idleUntil { host.childFragmentManager.fragments.any { it is MenuFragment && it.view != null } })
        val menu = host.childFragmentManager.fragments.first { it is MenuFragment }.requireView()
        // The lambda is null when there is no badge or the badge is hidden, so a single null check
        // covers both.
        val tabBadge = { nav.getBadge(R.id.navigation_menu)?.takeIf { it.isVisible }?.number }
        // isShown is false if this view or any of its ancestors is hidden, so a badge inside a
        // hidden row reads as null too.
        val accountBadge = { menu.findViewById<View>(R.id.non_cash)!!.findViewById<TextView>(R.id.badge_text_view)?.takeIf { it.isShown }?.text?.toString() }
        // The badge is read from inside the non_cash row, so the row must be visible before any
        // money is added.
        assertTrue(AppRun.idleUntil { menu.findViewById<View>(R.id.non_cash)!!.visibility == View.VISIBLE })

        // the service's promo code puts money on the account: one new thing on the account's row and on the menu tab
        assertTrue(runBlocking { AppRun.api().activatePromo("WELCOME") }.isSuccess)
        // The tab badge gives an Int and the row badge gives text, so the same count is compared
        // as 1 and as "1".
        assertTrue(AppRun.idleUntil { tabBadge() == 1 && accountBadge() == "1" })

        // opening the account clears both
        menu.findViewById<View>(R.id.non_cash)!!.performClick()
        // Null from both lambdas means each badge is gone or hidden after the click.
        assertTrue(AppRun.idleUntil { tabBadge() == null && accountBadge() == null })
    }

    @Test
    fun menuClicksStayWithTheCountryWhenTheCityChanges() {
        AppRun.logIn("79005550078")
        // provided reads a generated provider field by its name through reflection, so a renamed
        // field fails here at run time.
        val clicks = AppRun.provided<MenuStateRepository>("provideMenuStateRepositoryProvider")
        val cities = AppRun.provided<CityInteractor>("provideCityInteractorProvider")
        runBlocking {
            clicks.recordMenuItemClick("non_cash", 1000L)
            // Kazan to Samara, both in the same country
            cities.saveCity(cities.getCountries()!!.flatMap { it.cities }.first { it.name == "Samara" })
            // Exactly one entry is expected: the click recorded before the city was saved, with
            // nothing lost or added.
            assertEquals(listOf("non_cash"), clicks.getMenuItemClicks().map { it.type })
        }
    }
}
