/*
 * Drives the support flow end to end. From the feedback screen a ticket type is picked, a message
 * is sent in the ticket chat, a support reply from the backend appears there, and a new feedback
 * screen lists the ticket. A second test checks that a deep link delivered before login is acted
 * on once the user is logged in and the activity resumes. rows() builds every adapter row itself,
 * so the list's texts can be read without a layout pass.
 */
package com.priravik.priravik.feature.ticket

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.AppRun
import com.priravik.priravik.R
import com.priravik.priravik.feature.feedback.FeedBackActivity
import com.priravik.priravik.tickettypes.TicketTypesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TicketTest {

    /** The list's rows, as its adapter makes and fills them. */
    @Suppress("UNCHECKED_CAST")
    private fun RecyclerView.rows(): List<View> {
        // With no adapter the list counts as empty. The unchecked cast lets the adapter's own
        // holder type pass through create and bind.
        val a = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>? ?: return emptyList()
        // Each position gets a new holder that is created and bound on the spot. An adapter with
        // three items gives three detached row views, and clicks on them still reach the adapter's
        // listeners.
        return (0 until a.itemCount).map { i ->
            a.createViewHolder(this, a.getItemViewType(i)).also { a.bindViewHolder(it, i) }.itemView
        }
    }

    /**
     * Rows without a view of that id are skipped by mapNotNull, so the result can be shorter than
     * the list.
     */
    private fun RecyclerView.texts(id: Int): List<String> =
        rows().mapNotNull { it.findViewById<TextView>(id)?.text?.toString() }

    @Test
    fun aSupportMessageBecomesATicketInTheList() {
        AppRun.logIn("79002223344")
        val feedback = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
        feedback.findViewById<View>(R.id.add_ticket)!!.performClick()
        // The dialog does not exist until the click is handled, so the lambda looks it up again on
        // every poll.
        val types = { feedback.supportFragmentManager.findFragmentByTag("ticket_types_dialog") as? TicketTypesFragment }
        assertTrue(AppRun.idleUntil { (types()?.recyclerView()?.adapter?.itemCount ?: 0) > 0 })
        // Rows come from rows(), so this is the second item the adapter binds; the test later
        // expects its title in the ticket list.
        types()!!.recyclerView().rows()[1].performClick() // "Payment"

        // Robolectric records the started activity instead of launching it, so the ticket screen
        // is built by hand from that same intent.
        val intent = shadowOf(feedback).nextStartedActivity
        assertEquals(TicketActivity::class.java.name, intent.component!!.className)
        val ticket = Robolectric.buildActivity(TicketActivity::class.java, intent).setup().get()
        assertTrue(AppRun.idleUntil { ticket.findViewById<View>(R.id.chat_footer)!!.visibility == View.VISIBLE })
        ticket.findViewById<EditText>(R.id.chat_message)!!.setText("The card was charged twice")
        ticket.findViewById<View>(R.id.chat_send)!!.performClick()
        val chat = ticket.findViewById<RecyclerView>(R.id.chat_messages)!!
        assertTrue(AppRun.idleUntil { "The card was charged twice" in chat.texts(R.id.title_message) })
        // support answers, and the open ticket shows the answer
        AppRun.backend.supportAnswer(ticket.ticketPresenter.ticket!!.recordId!!, "We will refund it")
        assertTrue(AppRun.idleUntil { "We will refund it" in chat.texts(R.id.title_message) })

        val again = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
        val tickets = again.findViewById<RecyclerView>(R.id.tickets_list)!!
        // Equality with a one-item list requires exactly one ticket, titled with the type that was
        // picked.
        assertTrue(AppRun.idleUntil { tickets.texts(R.id.title_item_feedback) == listOf("Payment") })
        assertEquals(listOf("The card was charged twice"), tickets.texts(R.id.subtitle_item_feedback))
    }

    @Test
    fun aLinkThatArrivesBeforeLoginIsFollowedOnceLoggedIn() {
        // Only the host is set here, so the app is still logged out when the link arrives.
        AppRun.pointAppAtBackend()
        val controller = Robolectric.buildActivity(FeedBackActivity::class.java).setup()
        // with no ticket id the link opens the ticket type picker
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("priravik://feedback")))
        AppRun.logIn("79002223345")
        // The lifecycle is cycled back to resumed after login, and the picker is expected to open
        // from the link that was held since newIntent.
        controller.pause().stop().restart().start().resume()
        assertTrue(AppRun.idleUntil { controller.get().supportFragmentManager.findFragmentByTag("ticket_types_dialog") != null })
    }
}
