/*
 * Checks the promo code form on the premium program screen, reached from the menu tab. The test
 * opens the screen, waits for the user's own code to load, and then submits three times. First an
 * unknown code is refused, then the service's code in lower case is accepted and the field is
 * cleared, and finally the keyboard's send action triggers activation. Each reply is read from the
 * dialog tagged fragment_dialog, which is dismissed before the next attempt so a stale reply can't
 * satisfy the next wait.
 */
package com.priravik.priravik.feature.premium

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.priravik.priravik.AppRun
import com.priravik.priravik.R
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.main.menu.MenuFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PromoCodeTest {

    @Test
    fun anUnknownCodeIsRefusedAndTheServicesCodeIsAccepted() {
        AppRun.logIn("79005550022")
        val main = Robolectric.buildActivity(MainActivityV2::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.navigation_menu
        val host = main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        // Menu and promo fragments both live in the host's child manager, so both are looked up
        // there.
        assertTrue(AppRun.idleUntil { host.childFragmentManager.fragments.any { it is MenuFragment && it.isResumed } })
        val item = host.childFragmentManager.fragments.first { it is MenuFragment }.requireView().findViewById<View>(R.id.promocode)!!
        // The click waits until the entry and all its parents are visible, which isShown checks.
        assertTrue(AppRun.idleUntil { item.isShown })
        item.performClick()

        // the promo screen, with the user's own code from the server
        val screen = { host.childFragmentManager.fragments.firstOrNull { it is PremiumProgramFragment && it.isResumed } }
        // The user's own code comes from the server; its RIDE prefix shows that the screen has
        // loaded.
        assertTrue(AppRun.idleUntil { screen()?.view?.findViewById<TextView>(R.id.mypromo_code)?.text?.startsWith("RIDE") == true })
        val view = screen()!!.requireView()
        // Returns the message of the showing dialog under the fragment_dialog tag, or null if none
        // is showing, so each wait ends only when a reply is on screen.
        val answer = {
            ((host.childFragmentManager.findFragmentByTag("fragment_dialog") as? DialogFragment)?.dialog as? AlertDialog)
                ?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()
        }

        view.findViewById<EditText>(R.id.code)!!.setText("NOSUCHCODE")
        view.findViewById<View>(R.id.code_activate)!!.performClick()
        assertTrue(AppRun.idleUntil { answer() != null })
        assertEquals("Unknown promo code", answer())
        (host.childFragmentManager.findFragmentByTag("fragment_dialog") as DialogFragment).dismiss()

        // The earlier dialog is dismissed, so answer() stays null until the new reply appears. The
        // code is entered in lower case here.
        view.findViewById<EditText>(R.id.code)!!.setText("welcome")
        view.findViewById<View>(R.id.code_activate)!!.performClick()
        assertTrue(AppRun.idleUntil { answer() != null })
        assertEquals("100 \u20bd added to the personal account", answer())
        // A successful activation clears the input field.
        assertEquals("", view.findViewById<EditText>(R.id.code)!!.text.toString())
        (host.childFragmentManager.findFragmentByTag("fragment_dialog") as DialogFragment).dismiss()

        // the keyboard's send action, which comes with no key event, activates the code too
        view.findViewById<EditText>(R.id.code)!!.setText("NOSUCHCODE")
        // onEditorAction is called directly with the send action, so the handler runs without any
        // key event.
        view.findViewById<EditText>(R.id.code)!!.onEditorAction(EditorInfo.IME_ACTION_SEND)
        assertTrue(AppRun.idleUntil { answer() != null })
        assertEquals("Unknown promo code", answer())
    }
}
