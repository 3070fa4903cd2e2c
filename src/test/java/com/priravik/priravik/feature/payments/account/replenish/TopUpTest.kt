/*
 * Walks a card top-up through the personal account from menu to new balance. The test binds a card
 * by fetching its binding form over HTTP, reaches the account screen from the menu, asks to top up
 * 300 and lets WebViewActivity load the payment page. It then fetches that page itself and feeds
 * the page's app link to the WebView's client. The web activity's result is handed to the account
 * activity by hand, and the account description must then show 300. The result can only be passed
 * on after the web activity has finished with RESULT_OK.
 */
package com.priravik.priravik.feature.payments.account.replenish

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.priravik.priravik.AppRun
import com.priravik.priravik.R
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.main.menu.MenuFragment
import com.priravik.priravik.feature.other.web.WebViewActivity
import com.priravik.priravik.feature.payments.account.PaymentAccountActivity
import com.priravik.priravik.ui.widgets.CurrencyEditText
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity

@RunWith(RobolectricTestRunner::class)
class TopUpTest {

    /**
     * Does a plain GET with a fresh OkHttpClient and returns the body text, with use closing the
     * response. The body!! fails the test at once if there is no body.
     */
    private fun open(url: String): String = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body()!!.string() }

    @Test
    fun aTopUpPaidOnItsPageShowsTheNewBalanceOnTheAccountScreen() {
        AppRun.logIn("79005550088")
        // a bank card bound on its page, opened as a browser opens it
        open(runBlocking { AppRun.api().createBinding(0) }!!.formUrl!!)

        // the menu's personal account
        val main = Robolectric.buildActivity(MainActivityV2::class.java).setup().get()
        val host = main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        // Setting selectedItemId switches tabs the way a tap does, which brings the menu fragment
        // up.
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.navigation_menu
        // The wait needs the non_cash entry to be visible, not just present, since the click below
        // goes to that view.
        assertTrue(AppRun.idleUntil { host.childFragmentManager.fragments.any { it is MenuFragment && it.view?.findViewById<View>(R.id.non_cash)?.visibility == View.VISIBLE } })
        host.childFragmentManager.fragments.first { it is MenuFragment }.requireView().findViewById<View>(R.id.non_cash)!!.performClick()
        val account = Robolectric.buildActivity(PaymentAccountActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // A new user's balance is 0, and seeing it also confirms the screen has loaded before the
        // top-up starts.
        assertTrue(AppRun.idleUntil { account.findViewById<TextView>(R.id.real_subtitle)?.text?.toString() == "0 \u20bd" })

        // top up 300: the payment page opens inside the app
        account.findViewById<View>(R.id.replenishment)!!.performClick()
        assertTrue(AppRun.idleUntil { account.findViewById<View>(R.id.replenish_panel)?.visibility == View.VISIBLE })
        account.findViewById<CurrencyEditText>(R.id.replenish_sum)!!.setText("300")
        account.findViewById<View>(R.id.replenish_done)!!.performClick()
        // Set inside the wait below so that the matching intent outlives the lambda.
        var pay: ShadowActivity.IntentForResult? = null
        assertTrue(AppRun.idleUntil {
            // Drains the intents recorded as started for result and keeps the first one aimed at
            // WebViewActivity; any others are consumed and skipped. generateSequence stops at the
            // first null, so an empty queue yields null and the wait tries again.
            pay = generateSequence { shadowOf(account).nextStartedActivityForResult }.firstOrNull { it.intent.component?.className == WebViewActivity::class.java.name }
            pay != null
        })
        val web = Robolectric.buildActivity(WebViewActivity::class.java, pay!!.intent).setup().get()
        // The WebView is the first child of web_content, not a view with its own id, so it is
        // looked up anew on each call.
        val webView = { web.findViewById<ViewGroup>(R.id.web_content)?.getChildAt(0) as? WebView }
        assertTrue(AppRun.idleUntil { webView()?.let { shadowOf(it).lastLoadedUrl } != null })

        // the page pays, and its link goes back to the app
        val page = open(shadowOf(webView()!!).lastLoadedUrl)
        // Takes the first href with the app: scheme from the page. Group 1 is the URL without its
        // quotes.
        val back = Regex("href=\"(app:[^\"]+)\"").find(page)!!.groupValues[1]
        // Calls the client's override hook directly, as the WebView would when the link is
        // followed. The activity must then be finishing with RESULT_OK.
        shadowOf(webView()!!).webViewClient.shouldOverrideUrlLoading(webView()!!, back)
        assertTrue(web.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(web).resultCode)
        // Activities built separately don't pass results to each other, so the web activity's code
        // and data are delivered to the account activity against the original request intent.
        shadowOf(account).receiveResult(pay!!.intent, shadowOf(web).resultCode, shadowOf(web).resultIntent)

        assertTrue(AppRun.idleUntil { account.findViewById<TextView>(R.id.replenish_description)?.text?.contains("300 \u20bd") == true })
    }
}
