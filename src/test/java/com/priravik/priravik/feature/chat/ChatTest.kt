/*
 * Checks the chat between passenger and driver against the backend. The test places an order,
 * advances it one step, opens the trip screen and from it the chat. It sends a message and checks
 * it on screen, in the cleared input and on the server. It then has the backend post a driver
 * message and waits for the chat's next poll to show it.
 */
package com.priravik.priravik.feature.chat

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.AppRun
import com.priravik.priravik.R
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.model.Order
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ChatTest {

    /**
     * A getter, so the API is looked up through AppRun each time it is used.
     */
    private val api get() = AppRun.api()

    private fun placeOrder() = AppRun.placeOrder()

    /**
     * Reads only the rows currently attached to the list, in screen order, not the adapter's
     * items. Every row must have a title_message view, or !! throws.
     */
    private fun RecyclerView.texts(): List<String> =
        (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.title_message)!!.text.toString() }

    @Test
    fun theUserWritesToTheDriverAndSeesTheDriversReply() {
        AppRun.logIn()
        val id = placeOrder()
        AppRun.backend.advanceTrip(id) // a driver is assigned
        val trip = AppRun.openTrip(id)
        val chatButton = trip.findViewById<View>(R.id.trip_chat)!!
        assertTrue(AppRun.idleUntil { chatButton.visibility == View.VISIBLE })
        chatButton.performClick()
        // The chat is started with startActivity, not for a result, and the test builds it from
        // that intent.
        val opened = shadowOf(trip).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, opened.component!!.className)
        val chat = Robolectric.buildActivity(ChatActivity::class.java, opened).setup().get()
        val input = chat.findViewById<EditText>(R.id.chat_message)!!
        assertTrue(AppRun.idleUntil { chat.findViewById<View>(R.id.chat_footer)!!.visibility == View.VISIBLE })
        input.setText("I am at the entrance")
        chat.findViewById<View>(R.id.chat_send)!!.performClick()
        val messages = chat.findViewById<RecyclerView>(R.id.chat_messages)!!
        assertTrue(AppRun.idleUntil { messages.texts() == listOf("I am at the entrance") })
        // The input must be empty after sending, and the server's copy is then read back through
        // the app's API.
        assertEquals("", input.text.toString())
        assertEquals(listOf("I am at the entrance"), runBlocking { api.getChatMessages(id) }!!.map { it.text })

        assertTrue(AppRun.backend.driverMessage(id, "Coming in two minutes"))
        // the chat asks for new messages every ten seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        // The ten-second idle above advances looper time past one poll interval, and idleUntil
        // then lets the fetch complete.
        assertTrue(AppRun.idleUntil { messages.texts() == listOf("I am at the entrance", "Coming in two minutes") })
        AppRun.endTrip(id)
    }
}
