/*
 * Checks two app link paths after pointing the app at the backend. A link with an unknown action
 * resolves to the main screen, and opening it must not start the main screen again. The link
 * written by startAddHosts must resolve to HostsActivity, which stores both hosts in preferences,
 * finishes and starts the splash screen.
 */
package com.priravik.priravik.utils.applinks

import android.content.Intent
import android.net.Uri
import com.priravik.priravik.AppRun
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.splash.SplashScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HostsLinkTest {

    @Test
    fun theHostsLinkOpensTheHostsScreenAndAnUnknownAppLinkIsNotSentBackToTheMainScreen() {
        AppRun.pointAppAtBackend()
        val app = RuntimeEnvironment.getApplication()
        // Drains every activity started since the last call, so each check sees only the starts
        // from its own step.
        val started = { generateSequence { shadowOf(app).nextStartedActivity }.toList() }
        // Returns the name of the activity the package manager picks for a link, or null if none
        // matches.
        val opens = { link: Intent -> app.packageManager.resolveActivity(link, 0)?.activityInfo?.name }

        // an app link whose action the main screen does not know opens the main screen once, and nothing more
        val unknown = Intent(Intent.ACTION_VIEW, Uri.parse("exampletaxi://app?action=unknown"))
        assertEquals(MainActivityV2::class.java.name, opens(unknown))
        Robolectric.buildActivity(MainActivityV2::class.java, unknown).setup()
        assertTrue(started().none { opens(it) == MainActivityV2::class.java.name })

        // the link startAddHosts writes opens the hosts screen, which keeps the hosts and restarts the app
        HostsActivity.startAddHosts(app, listOf("https://h1.example.com/", "https://h2.example.com/"), false)
        // single requires that startAddHosts started exactly one activity. Only its data is
        // reused, in a new view intent.
        val link = Intent(Intent.ACTION_VIEW, started().single().data)
        assertEquals(HostsActivity::class.java.name, opens(link))
        val hosts = Robolectric.buildActivity(HostsActivity::class.java, link).setup().get()
        assertTrue(AppRun.idleUntil { hosts.isFinishing })
        // The hosts are stored as a string set, so the order in which they were given is not kept.
        assertEquals(setOf("https://h1.example.com/", "https://h2.example.com/"),
            app.getSharedPreferences("priravik", 0).getStringSet("hosts", null))
        assertTrue(started().any { it.component?.className == SplashScreen::class.java.name })
    }
}
