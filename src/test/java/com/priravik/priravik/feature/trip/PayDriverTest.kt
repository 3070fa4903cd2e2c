/*
 * Checks paying the driver during a cash trip. After three advances the pay button shows, and the
 * nested choose helper opens the pay2driver panel and clicks the row with the given text. Choosing
 * the server's SMS command must start an SMS intent built from its bank phone and command.
 * Choosing the paid row must then hide the button and put a paid line first among the payments.
 */
package com.priravik.priravik.feature.trip

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.AppRun
import com.priravik.priravik.R
import com.priravik.priravik.model.ride.PayCommand
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PayDriverTest {

    @Test
    fun theClientPaysTheDriverByAnSmsTransferAndSaysSo() {
        AppRun.logIn()
        val id = AppRun.placeOrder()
        repeat(3) { AppRun.backend.advanceTrip(id) } // a cash trip under way
        val trip = AppRun.openTrip(id)
        val pay = trip.findViewById<View>(R.id.trip_pay2driver)!!
        assertTrue(AppRun.idleUntil { pay.visibility == View.VISIBLE })
        fun choose(text: String) {
            // Waits until any earlier panel is gone, so the second call does not find the panel
            // that is still closing.
            assertTrue(AppRun.idleUntil { trip.supportFragmentManager.findFragmentByTag("pay2driver") == null })
            pay.performClick()
            lateinit var list: RecyclerView
            // The list is captured inside the lambda because the fragment's view may only exist on
            // a later check. Exactly two rows are expected.
            assertTrue(AppRun.idleUntil {
                trip.supportFragmentManager.findFragmentByTag("pay2driver")?.view?.findViewById<RecyclerView>(R.id.panel_list)
                    ?.also { list = it }?.childCount == 2
            })
            (0 until list.childCount).map { list.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.text)!!.text == text }.performClick()
        }
        // The expected SMS values come from the server's status for this order, so the test does
        // not fix them itself.
        val sms = runBlocking { AppRun.api().getStatus(id) }!!.driverInfo!!.payCommands!!
            .first { it.type == PayCommand.PayCommandType.SMS_TYPE }
        choose(sms.text!!)
        // The started intent is read from the application's shadow, and reading it removes it from
        // the queue of started activities.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, started.action)
        assertEquals("smsto:" + sms.bankPhone, started.dataString)
        assertEquals(sms.command, started.getStringExtra("sms_body"))
        choose("I have paid")
        val payments = trip.findViewById<LinearLayout>(R.id.payments)!!
        assertTrue(AppRun.idleUntil {
            // Only the first child of payments is checked, so the paid line must be at the top.
            pay.visibility == View.GONE && (payments.getChildAt(0) as? TextView)?.text?.startsWith("Paid to the driver") == true
        })
        AppRun.endTrip(id)
    }
}
