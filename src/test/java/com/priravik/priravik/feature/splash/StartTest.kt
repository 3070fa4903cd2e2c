/*
 * Checks that a cold start goes from the splash screen to the main activity and that the main
 * activity shows the order tab. The test builds the splash screen, takes the intent it started,
 * and builds the main activity from that intent.
 */
package com.priravik.priravik.feature.splash

import com.priravik.priravik.AppRun
import com.priravik.priravik.R
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.main.order.OrderFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun startOpensTheMainScreenOnTheOrderTab() {
        AppRun.pointAppAtBackend()
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        AppRun.idleUntil { splash.isFinishing }
        // The splash screen's next activity is read from its recorded intents.
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivityV2::class.java.name, next.component!!.className)

        // The main activity gets the splash's intent, so any extras reach it.
        val main = Robolectric.buildActivity(MainActivityV2::class.java, next).setup().get()
        val host = main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        assertTrue(AppRun.idleUntil { host.childFragmentManager.fragments.any { it is OrderFragment } })
    }
}
