/*
 * Checks the trusted-contacts flow end to end. After logging in with a phone of its own, the test
 * opens the profile, taps the emergency panel and taps the list's only row to open the add dialog.
 * It fills in a name and a number and confirms. It then waits for the snackbar and for a second
 * row, and reads the new contact from the first row. Rows are built directly from the adapter
 * rather than read from the screen.
 */
package com.priravik.priravik.emergency

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.AppRun
import com.priravik.priravik.R
import com.google.android.material.snackbar.SnackbarContentLayout
import com.priravik.priravik.feature.profile.ProfileActivity
import com.priravik.priravik.feature.profile.ProfileFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EmergencyPhonesTest {

    /** The list's rows, as its adapter makes and fills them. */
    @Suppress("UNCHECKED_CAST")
    private fun RecyclerView.rows(): List<View> {
        // A missing adapter gives no rows. Otherwise each position gets a new holder bound as the
        // list would bind it, so rows exist even before layout. The rows are detached copies, but
        // clicking one still runs its bound listeners.
        val a = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>? ?: return emptyList()
        return (0 until a.itemCount).map { i ->
            a.createViewHolder(this, a.getItemViewType(i)).also { a.bindViewHolder(it, i) }.itemView
        }
    }

    /**
     * Depth-first: true if this view or any of its descendants satisfies found.
     */
    private fun View.has(found: (View) -> Boolean): Boolean =
        found(this) || (this is ViewGroup && (0 until childCount).any { getChildAt(it).has(found) })

    @Test
    fun anAddedTrustedPhoneIsListed() {
        AppRun.logIn("79003334455")
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        val shown = { profile.supportFragmentManager.findFragmentById(R.id.fragment_container) }
        // The click below needs both the profile fragment on screen and its emergency panel
        // visible, so the test waits for both.
        assertTrue(AppRun.idleUntil { (shown() as? ProfileFragment)?.view?.findViewById<View>(R.id.emergency_panel)?.visibility == View.VISIBLE })
        (shown() as ProfileFragment).requireView().findViewById<View>(R.id.emergency_panel)!!.performClick()

        val list = { (shown() as? EmergencyPhonesFragment)?.view?.findViewById<RecyclerView>(R.id.emergency_phones) }
        // A single item means the list holds only the add row.
        assertTrue(AppRun.idleUntil { list()?.adapter?.itemCount == 1 })
        list()!!.rows().single().performClick() // the "add" row

        // The dialog exists only after the click, so it is looked up by tag in the activity's
        // fragment manager on each call.
        val dialog = { (profile.supportFragmentManager.findFragmentByTag("fragment_dialog") as? AddContactDialog)?.dialog as? AlertDialog }
        assertTrue(AppRun.idleUntil { dialog()?.isShowing == true })
        dialog()!!.findViewById<EditText>(R.id.et_contact_name)!!.setText("Mother")
        dialog()!!.findViewById<EditText>(R.id.et_contact_phone)!!.setText("79005556677")
        dialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // the app answers with a snackbar, and the open list shows the contact
        assertTrue(AppRun.idleUntil { profile.window.decorView.has { it is SnackbarContentLayout } })
        assertTrue(AppRun.idleUntil { list()?.adapter?.itemCount == 2 })
        // With two items, the new contact comes first and the add row follows it.
        val row = list()!!.rows().first()
        assertEquals("Mother", row.findViewById<TextView>(R.id.phone_title)!!.text.toString())
        // Only the digits are compared, so a displayed form such as +7 900 555-66-77 still matches
        // 79005556677.
        assertEquals("79005556677", row.findViewById<TextView>(R.id.phone_subtitle)!!.text.toString().filter { it.isDigit() })
    }
}
