/*
 * Checks that when the server requires a name, the login screen asks for it once and lets a later
 * login pass straight through. The test enters the phone number and the SMS code itself, fills in
 * the name on RequiredProfileFragment and saves it. It then logs out from the profile screen and
 * logs in again with AppRun.logIn. The server's required fields are saved at the start and
 * restored in finally, so a failure leaves the setting as it was.
 */
package com.priravik.priravik.feature.required_profile

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.priravik.priravik.AppRun
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.login.LoginCodeFragment
import com.priravik.priravik.feature.profile.ProfileActivity
import com.priravik.priravik.ui.widgets.TextAccentButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RequiredProfileTest {

    /**
     * Returns the AlertDialog of the last DialogFragment in any activity, or null.
     */
    private fun FragmentActivity.dialog(): AlertDialog? =
        (supportFragmentManager.fragments.lastOrNull { it is DialogFragment } as? DialogFragment)?.dialog as? AlertDialog

    @Test
    fun aNewUserIsAskedForTheRequiredNameAtLoginAndNotAgainOnceItIsSaved() {
        // requireProfileFields returns the previous setting, which the finally block passes back.
        val before = AppRun.backend.requireProfileFields("Name")
        try {
            // the phone and the SMS code, as AppRun.logIn enters them
            AppRun.pointAppAtBackend()
            val login = Robolectric.buildActivity(LoginActivity::class.java, LoginActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get()
            // The login screen moves between fragments, and the last visible one is the current
            // step.
            val shown = { login.supportFragmentManager.fragments.lastOrNull { it.isVisible } }
            assertTrue(AppRun.idleUntil { shown()?.view?.findViewById<EditText>(R.id.etPhone) != null })
            shown()!!.requireView().findViewById<EditText>(R.id.etPhone)!!.setText("79005550066")
            // bNext is a TextAccentButton whose clicks go through its callbacks, so
            // onSectionClick(0) is called instead of performClick.
            shown()!!.requireView().findViewById<TextAccentButton>(R.id.bNext)!!.callbacks!!.onSectionClick(0)
            assertTrue(AppRun.idleUntil { shown() is LoginCodeFragment })
            // No button is pressed after the code; the next wait expects the flow to move on from
            // the entered code alone.
            shown()!!.requireView().findViewById<EditText>(R.id.pvCode)!!.setText(AppRun.backend.smsCodeFor("79005550066"))

            // the login screen asks for the name before it closes
            assertTrue(AppRun.idleUntil { shown() is RequiredProfileFragment })
            val fio = { shown()?.view?.findViewById<TextView>(R.id.fio_subtitle)?.text?.toString() }
            assertTrue(AppRun.idleUntil { fio() == login.getString(R.string.NotIndicated) })
            shown()!!.requireView().findViewById<View>(R.id.fio_panel)!!.performClick()
            assertTrue(AppRun.idleUntil { login.dialog()?.isShowing == true })
            login.dialog()!!.findViewById<EditText>(R.id.name_editText)!!.setText("Olga")
            login.dialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Only a name was entered, so the trimmed subtitle is Olga alone.
            assertTrue(AppRun.idleUntil { fio()?.trim() == "Olga" })
            // bSave is clicked through its callbacks, the same way as bNext.
            shown()!!.requireView().findViewById<TextAccentButton>(R.id.bSave)!!.callbacks!!.onSectionClick(0)
            assertTrue(AppRun.idleUntil { login.isFinishing })
            // The login activity finishes with RESULT_OK only after the required name was saved.
            assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)

            // logged out and in again, the login goes straight through: the server has the name
            val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
            // the menu's logout waits until the profile has loaded
            assertTrue(AppRun.idleUntil {
                // The logout must not be clicked until the profile shows the saved name.
                profile.supportFragmentManager.findFragmentById(R.id.fragment_container)?.view?.findViewById<TextView>(R.id.fio_subtitle)?.text?.toString()?.trim() == "Olga"
            })
            shadowOf(profile).clickMenuItem(R.id.logout)
            assertTrue(AppRun.idleUntil { profile.dialog()?.isShowing == true })
            profile.dialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // The wait is on the presenter rather than on the started login screen.
            assertTrue(AppRun.idleUntil { !profile.authPresenter.isLoggedIn() })
            // This login is the check that the second pass goes through without the name step.
            AppRun.logIn("79005550066")
        } finally {
            // The spread operator passes the saved field names back as varargs.
            AppRun.backend.requireProfileFields(*before)
        }
    }
}
