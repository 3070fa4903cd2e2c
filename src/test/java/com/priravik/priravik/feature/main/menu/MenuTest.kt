/*
 * Opens the menu tab of the main screen and checks its header, its fixed rows, and where two of
 * those rows lead. The header's phone number is compared on digits only, so formatting characters
 * such as spaces or a plus sign do not matter. About is started with a plain startActivity, while
 * preferences is started for result, so each is read from a different shadow queue. The
 * preferences screen is then built from its intent and must show the account's region.
 */
package com.priravik.priravik.feature.main.menu

import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.priravik.priravik.AppRun
import com.priravik.priravik.R
import com.priravik.priravik.feature.about.AboutActivity
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.preferences.PreferencesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MenuTest {

    @Test
    fun theMenuTabListsItsRowsAndEachOpensItsScreen() {
        AppRun.logIn("79005550022")
        val main = Robolectric.buildActivity(MainActivityV2::class.java).setup().get()
        val host = main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.navigation_menu
        // The menu fragment is created after the navigation change, and requireView below needs
        // its view to exist.
        assertTrue(AppRun.idleUntil { host.childFragmentManager.fragments.any { it is MenuFragment && it.view != null } })
        val menu = host.childFragmentManager.fragments.first { it is MenuFragment }.requireView()

        // the header shows the logged-in phone, the rows are there
        assertTrue(AppRun.idleUntil { menu.findViewById<TextView>(R.id.phone)!!.text.toString().filter { it.isDigit() } == "79005550022" })
        // Only visibility is checked for these rows; feedback, share and exit are not clicked.
        for (row in listOf(R.id.preferences, R.id.about, R.id.feedback, R.id.share, R.id.exit)) {
            assertEquals(View.VISIBLE, menu.findViewById<View>(row)!!.visibility)
        }

        menu.findViewById<View>(R.id.about)!!.performClick()
        assertEquals(AboutActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        menu.findViewById<View>(R.id.preferences)!!.performClick()
        val prefs = shadowOf(main).nextStartedActivityForResult
        assertEquals(PreferencesActivity::class.java.name, prefs.intent.component!!.className)
        val screen = Robolectric.buildActivity(PreferencesActivity::class.java, prefs.intent).setup().get()
        assertTrue(AppRun.idleUntil { screen.findViewById<TextView>(R.id.region_subtitle)!!.text.contains("Kazan") })
    }
}
