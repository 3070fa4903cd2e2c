/*
 * Checks that a name entered on the profile screen is kept by the server and survives logging out
 * and back in. The test reads the name subtitle through lambdas that look the fragment up afresh,
 * edits the name in a dialog, and logs out through the menu and a confirmation dialog. It then
 * logs in again and opens a new profile activity, which must show the saved name.
 */
package com.priravik.priravik.feature.profile

import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.priravik.priravik.AppRun
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.LoginActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    /**
     * Returns the AlertDialog of the last DialogFragment, or null, so the name dialog and later
     * the logout confirmation are each found in turn.
     */
    private fun ProfileActivity.dialog(): AlertDialog? =
        (supportFragmentManager.fragments.lastOrNull { it is DialogFragment } as? DialogFragment)?.dialog as? AlertDialog

    @Test
    fun nameIsSavedOnTheServerAndLogoutEndsTheSession() {
        AppRun.logIn("79001112233")
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        val screen = { profile.supportFragmentManager.findFragmentById(R.id.fragment_container) as? ProfileFragment }
        val fio = { screen()?.view?.findViewById<TextView>(R.id.fio_subtitle)?.text?.toString() }
        // A new user has no name, so the subtitle shows the NotIndicated string.
        assertTrue(AppRun.idleUntil { fio() == profile.getString(R.string.NotIndicated) })

        screen()!!.requireView().findViewById<android.view.View>(R.id.fio_panel)!!.performClick()
        assertTrue(AppRun.idleUntil { profile.dialog()?.isShowing == true })
        val nameDialog = profile.dialog()!!
        nameDialog.findViewById<EditText>(R.id.name_editText)!!.setText("Anna")
        nameDialog.findViewById<EditText>(R.id.surname_editText)!!.setText("Petrova")
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The subtitle puts the surname before the name; trim ignores any spaces around them.
        assertTrue(AppRun.idleUntil { fio()?.trim() == "Petrova Anna" })

        // Robolectric triggers the options menu item as if it were tapped.
        shadowOf(profile).clickMenuItem(R.id.logout)
        assertTrue(AppRun.idleUntil { profile.dialog()?.isShowing == true })
        profile.dialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Logging out starts LoginActivity; peek leaves the intent in the queue.
        assertTrue(AppRun.idleUntil {
            shadowOf(profile).peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name
        })
        // The presenter reports the local session as ended, apart from the screen change.
        assertFalse(profile.authPresenter.isLoggedIn())

        // Logged in again, the profile screen shows the name the server kept.
        AppRun.logIn("79001112233")
        // A new activity has to load the name again, so it must come from the server.
        val again = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        assertTrue(AppRun.idleUntil {
            (again.supportFragmentManager.findFragmentById(R.id.fragment_container) as? ProfileFragment)
                ?.view?.findViewById<TextView>(R.id.fio_subtitle)?.text?.toString()?.trim() == "Petrova Anna"
        })
    }
}
