/*
 * Checks that money from a promo code appears both in the order screen's payment panel and on the
 * personal account screen, including its history. The test logs in and activates the code through
 * the API client, then goes screen by screen: main activity, order fragment, payment panel,
 * account row, account activity, history list. Robolectric records started activities rather than
 * launching them, so each next screen is built by hand from the intent the previous one started.
 * Every UI check goes through AppRun.idleUntil, because the screens fill in only after pending
 * work has run.
 */
package com.priravik.priravik.feature.payments.account

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.AppRun
import com.priravik.priravik.R
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.main.order.OrderFragment
import com.priravik.priravik.feature.payments.account.history.PaymentHistoryFragment
import com.priravik.priravik.payments.panel.PaymentMethodsPanel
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
class PaymentAccountTest {

    /**
     * Forces a measure and layout pass so the RecyclerView creates its child views, then returns
     * them in display order. measure(0, 0) passes an UNSPECIFIED spec of size 0, and layout gives
     * the list a 1080 by 1920 pixel box. Only rows that fit in that box become children, so
     * callers get the laid-out rows, not every adapter item.
     */
    private fun RecyclerView.rows(): List<View> {
        measure(0, 0); layout(0, 0, 1080, 1920)
        return (0 until childCount).map { getChildAt(it) }
    }

    @Test
    fun thePaymentListAndTheAccountScreenShowTheBalanceAndHistoryTheServerHolds() {
        AppRun.logIn("79005550011")
        // 100 on the account from the service's promo code, asked as the app asks
        val api = AppRun.api()
        // Asserting success here makes a failed activation stop the test at its cause, not at a
        // later UI wait.
        assertTrue(runBlocking { api.activatePromo("WELCOME") }.isSuccess)

        // the order screen's payment choice lists what the server offers now
        val main = Robolectric.buildActivity(MainActivityV2::class.java).setup().get()
        val host = main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        // The order fragment lives in the host fragment's child manager, not the activity's, so
        // every lookup goes through host.childFragmentManager.
        assertTrue(AppRun.idleUntil { host.childFragmentManager.fragments.any { it is OrderFragment && it.isResumed } })
        val order = host.childFragmentManager.fragments.first { it is OrderFragment }
        order.requireView().findViewById<View>(R.id.payment_panel)!!.performClick()
        // This is a lambda because the panel exists only after the click below, so each call looks
        // it up again by its tag.
        val panel = { order.parentFragmentManager.findFragmentByTag("payment_methods") as? PaymentMethodsPanel }
        // Picks the row whose title contains the balance. Comparing with true turns a missing
        // title into a non-match instead of a null.
        val accountRow = {
            panel()?.recyclerView()?.rows()
                ?.firstOrNull { it.findViewById<TextView>(R.id.method_title)?.text?.contains("100 \u20bd") == true }
        }
        assertTrue(AppRun.idleUntil { accountRow() != null })
        // The cash and card rows come first, ahead of the account row found above.
        assertEquals(listOf("Cash", "Bank card"), panel()!!.recyclerView().rows().take(2)
            .map { it.findViewById<TextView>(R.id.method_title)!!.text.toString() })

        // its details open the personal account
        accountRow()!!.findViewById<View>(R.id.method_info)!!.performClick()
        // The account activity is built from this same intent, so it receives whatever extras the
        // panel put in.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(PaymentAccountActivity::class.java.name, intent.component!!.className)
        val account = Robolectric.buildActivity(PaymentAccountActivity::class.java, intent).setup().get()
        // real_subtitle shows the balance; reaching 100 means the account screen read the credited
        // sum.
        assertTrue(AppRun.idleUntil { account.findViewById<TextView>(R.id.real_subtitle)?.text?.toString() == "100 \u20bd" })

        // the history: the promo code's money
        account.findViewById<View>(R.id.history_panel)!!.performClick()
        // The history opens as a fragment inside the account activity, so the wait is on its
        // resumed state before the list is read.
        assertTrue(AppRun.idleUntil { account.supportFragmentManager.fragments.any { it is PaymentHistoryFragment && it.isResumed } })
        val list = account.findViewById<RecyclerView>(R.id.history_list)!!
        assertTrue(AppRun.idleUntil { (list.adapter?.itemCount ?: 0) > 0 })
        // For this fresh user the promo credit is the one expected entry, so the first laid-out
        // row is checked.
        val row = list.rows().first()
        assertEquals("Promo code WELCOME", row.findViewById<TextView>(R.id.history_title)!!.text.toString())
        assertEquals("+100 \u20bd", row.findViewById<TextView>(R.id.history_real_sum)!!.text.toString())
    }
}
