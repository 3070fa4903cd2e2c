/*
 * Checks rating a closed trip. The order is advanced until CLOSED, the review panel's like is
 * pressed, and ReviewTripActivity is built from the intent that was started. On the review screen
 * one reason row is picked, a comment is typed into the last row and save is triggered. The
 * thank-you dialog must appear, and the server must store the reason and comment as the positive
 * review and stop allowing a review.
 */
package com.priravik.priravik.feature.trip.review

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.AppRun
import com.priravik.priravik.R
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.feature.core.BaseActivity
import com.priravik.priravik.model.Order
import com.priravik.priravik.ui.widgets.TextAccentButton
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class RateTripTest {

    private val api get() = AppRun.api()

    private fun placeOrder() = AppRun.placeOrder()

    @Test
    fun theUserRatesAFinishedTripFromTheTripScreen() {
        AppRun.logIn()
        val id = placeOrder()
        // Loops until advanceTrip reports CLOSED. The loop body does nothing.
        while (AppRun.backend.advanceTrip(id) != "CLOSED") Unit
        val trip = AppRun.openTrip(id)
        val panel = trip.findViewById<View>(R.id.review_panel)!!
        assertTrue(AppRun.idleUntil { panel.visibility == View.VISIBLE })
        trip.findViewById<View>(R.id.review_like)!!.performClick()
        // This is checked at once, with no waiting, so the panel must hide within the click
        // itself.
        assertEquals(View.GONE, panel.visibility)
        val review = Robolectric.buildActivity(ReviewTripActivity::class.java, shadowOf(trip).nextStartedActivity).setup().get()

        // the reasons to like a trip, then the comment
        val rows = review.findViewById<RecyclerView>(R.id.review_list)!!
        // More than one child means at least one reason plus the comment row.
        assertTrue(AppRun.idleUntil { rows.childCount > 1 })
        val polite = (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.text)?.text == "Polite driver" }
        polite.performClick()
        // The comment field sits in the last row of the list.
        rows.getChildAt(rows.childCount - 1).findViewById<EditText>(R.id.review_comment)!!.setText("Thanks")
        // Save is triggered through the button's section callback with section 0, not through a
        // view click.
        review.findViewById<TextAccentButton>(R.id.bReviewSave)!!.callbacks!!.onSectionClick(0)

        assertTrue(AppRun.idleUntil {
            (review.supportFragmentManager.findFragmentByTag(BaseActivity.dialogTag) as? DialogFragment)?.dialog
                ?.findViewById<TextView>(android.R.id.message)?.text == "Thank you for the rating"
        })
        val rated = runBlocking { api.getStatus(id) }!!
        // The stored review is the reason text, then a period and a space, then the comment.
        assertEquals("Polite driver. Thanks", rated.positiveReview)
        assertFalse(rated.allowReview)
    }
}
