/*
 * Checks that choosing Russian in the preferences saves the locale, restarts the app through the
 * splash screen and tells the server the new language on the next login. The reopened screen must
 * then show the new language. The flow goes through two dialogs in turn, a language list and then
 * a confirmation, and the dialog helper finds whichever is current.
 */
package com.priravik.priravik.feature.preferences

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.priravik.priravik.AppRun
import com.priravik.priravik.R
import com.priravik.priravik.feature.splash.SplashScreen
import com.priravik.priravik.utils.LocaleSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PreferencesTest {

    /**
     * Returns the AlertDialog of the last added DialogFragment, or null. After a language is
     * picked, this finds the confirmation dialog rather than the list.
     */
    private fun PreferencesActivity.dialog(): AlertDialog? =
        (supportFragmentManager.fragments.lastOrNull { it is DialogFragment && it.isAdded } as? DialogFragment)?.dialog as? AlertDialog

    @Test
    fun theChosenLanguageIsKeptAndTheAppRestartsInIt() {
        AppRun.logIn("79005550044")
        val prefs = Robolectric.buildActivity(PreferencesActivity::class.java).setup().get()
        val language = { prefs.findViewById<TextView>(R.id.language_subtitle)!!.text.toString() }
        // The user starts in English, so the later Russian checks show a real change.
        assertTrue(AppRun.idleUntil { language() == "English" })

        prefs.findViewById<View>(R.id.language_picker)!!.performClick()
        assertTrue(AppRun.idleUntil { prefs.dialog()?.isShowing == true })
        val list = prefs.dialog()!!.listView
        // Finds the position by the adapter's item value, not a fixed index, so the order of
        // languages doesn't matter; first throws if Russian is missing.
        val russian = (0 until list.adapter.count).first { list.adapter.getItem(it) == "Русский" }
        // performItemClick needs the row view, which getView builds here, and the position is
        // passed as the item id as well.
        list.performItemClick(list.adapter.getView(russian, null, list), russian, russian.toLong())

        // the app asks to confirm the change, then restarts in the new language
        assertTrue(AppRun.idleUntil { prefs.dialog()?.let { it.isShowing && it.getButton(DialogInterface.BUTTON_POSITIVE) != null } == true })
        prefs.dialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The restart is read from the application's shadow rather than the activity's; peek
        // leaves the intent in the queue.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        assertTrue(AppRun.idleUntil { app.peekNextStartedActivity()?.component?.className == SplashScreen::class.java.name })
        assertEquals("ru", LocaleSettings.getInstance().savedLocale?.serverCode)
        // and logs in again, telling the server the new language
        assertTrue(AppRun.idleUntil { AppRun.backend.localeOf("79005550044") == "ru" })

        // A fresh activity reads the saved locale, so its subtitle shows the language's own name.
        val again = Robolectric.buildActivity(PreferencesActivity::class.java).setup().get()
        assertTrue(AppRun.idleUntil { again.findViewById<TextView>(R.id.language_subtitle)!!.text.toString() == "Русский" })
    }
}
