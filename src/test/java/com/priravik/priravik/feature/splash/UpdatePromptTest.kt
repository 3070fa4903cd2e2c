/*
 * Checks that when the server reports a newer app version, the main screen shows a snackbar naming
 * it. The snackbar's action must then open the server's update page in a viewer. The latest
 * version is set on the backend before the start and restored in finally.
 */
package com.priravik.priravik.feature.splash

import android.content.Intent
import android.widget.TextView
import com.priravik.priravik.AppRun
import com.priravik.priravik.feature.main.MainActivityV2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.google.android.material.R as MaterialR

@RunWith(RobolectricTestRunner::class)
class UpdatePromptTest {

    @Test
    fun anOlderAppIsToldToUpdateOnStartAndItsLinkOpensTheUpdatePage() {
        // the server knows of a version newer than this app's 3.12.1
        val before = AppRun.backend.setLatestAppVersion("3.13.0")
        try {
            AppRun.logIn("79005550099")
            val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
            AppRun.idleUntil { splash.isFinishing }
            val main = Robolectric.buildActivity(MainActivityV2::class.java, shadowOf(splash).nextStartedActivity).setup().get()
            // The snackbar is found through the window's decor view, using Material's own text and
            // action ids.
            val prompt = { main.window.decorView.findViewById<TextView>(MaterialR.id.snackbar_text)?.text?.toString() }
            assertTrue(AppRun.idleUntil { prompt()?.contains("3.13.0") == true })

            main.window.decorView.findViewById<TextView>(MaterialR.id.snackbar_action)!!.performClick()
            val link = shadowOf(main).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, link.action)
            // The link is the backend's base URL followed by pages/update, opened as an
            // ACTION_VIEW intent.
            assertEquals(AppRun.backend.url() + "pages/update", link.dataString)
        } finally {
            AppRun.backend.setLatestAppVersion(before)
        }
    }
}
