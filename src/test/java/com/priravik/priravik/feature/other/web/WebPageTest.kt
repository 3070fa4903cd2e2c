/*
 * Follows a server-driven menu page: the single dynamic menu row opens WebViewFragment, whose
 * WebView loads a server address with the session key filled in. The page is fetched again over
 * OkHttp to find its app: link, which is handed to the WebView's client as if it had been tapped.
 * The client must claim the link, the app must show the server's reply and return to the menu, and
 * the server's profile must then record the subscription.
 */
package com.priravik.priravik.feature.other.web

import android.view.ViewGroup
import android.webkit.WebView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.priravik.priravik.AppRun
import com.priravik.priravik.AppRun.texts
import com.priravik.priravik.R
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.main.menu.MenuFragment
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
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class WebPageTest {

    @Test
    fun aMenuPageAsksTheServerThroughTheAppAndClosesWithItsAnswer() {
        AppRun.logIn("79005550908")
        val main = Robolectric.buildActivity(MainActivityV2::class.java).setup().get()
        val host = main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.navigation_menu
        // the server's menu link, opened inside the app
        val menu = { host.childFragmentManager.fragments.firstOrNull { it is MenuFragment }?.view }
        // dynamic_items holds rows sent by the server, and exactly one is expected here.
        assertTrue(AppRun.idleUntil { menu()?.findViewById<ViewGroup>(R.id.dynamic_items)?.childCount == 1 })
        val row = menu()!!.findViewById<ViewGroup>(R.id.dynamic_items).getChildAt(0)
        assertEquals(listOf("News and offers"), row.texts().filter { it.isNotBlank() })
        row.performClick()
        val page = { host.childFragmentManager.fragments.firstOrNull { it is WebViewFragment }?.view }
        // The WebView is read as the first child of web_content and is null until it has been
        // added.
        val webView = { page()?.findViewById<ViewGroup>(R.id.web_content)?.getChildAt(0) as? WebView }
        assertTrue(AppRun.idleUntil { webView()?.let { shadowOf(it).lastLoadedUrl } != null })
        // the app put its session key into the address
        val url = shadowOf(webView()!!).lastLoadedUrl
        // The URL must start with the backend's news path and have its #authKey# placeholder
        // replaced; the URL itself serves as the failure message.
        assertTrue(url, url.startsWith(AppRun.backend.url() + "news?authKey=") && !url.contains("#authKey#"))

        // the page, as the WebView gets it; its button is a macro for the app
        val html = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body()!!.string() }
        // The first href whose value starts with app: is taken as the page's button.
        val button = Regex("href=\"(app:[^\"]+)\"").find(html)!!.groupValues[1]
        assertEquals("app:send('NewsSubscribe')", button)
        // shouldOverrideUrlLoading returning true means the client handles the link itself instead
        // of letting the WebView navigate to it.
        assertTrue(shadowOf(webView()!!).webViewClient.shouldOverrideUrlLoading(webView()!!, button))

        // the server's answer is shown, and the app is back on its menu
        assertTrue(AppRun.idleUntil { main.window.decorView.texts().contains("You are subscribed: add your e-mail in the profile to get the news") })
        assertTrue(AppRun.idleUntil { host.childFragmentManager.fragments.any { it is MenuFragment && it.isVisible } })
        // An emailSubscription of 1 on the server's profile shows that the macro reached the
        // backend.
        assertEquals(1, runBlocking { AppRun.api().getProfile() }!!.emailSubscription)
    }
}
