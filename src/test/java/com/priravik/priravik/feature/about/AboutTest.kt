package com.priravik.priravik.feature.about

import android.text.Spanned
import android.text.style.URLSpan
import android.widget.TextView
import com.priravik.priravik.AppRun
import com.priravik.priravik.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutTest {

    @Test
    fun aboutShowsTheVersionAndTheMenuOpensTheCopyrightPage() {
        AppRun.logIn("79005550033")
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val shown = { about.supportFragmentManager.findFragmentById(R.id.fragment_container) }
        assertTrue(AppRun.idleUntil { shown() is AboutContentFragment })
        val version = shown()!!.requireView().findViewById<TextView>(R.id.version)!!.text.toString()
        // The version text doubles as the assertion message, so a failure shows what was
        // displayed.
        assertTrue(version, version.contains("3.12.1"))
        val aboutText = shown()!!.requireView().findViewById<TextView>(R.id.about_text)!!.text as Spanned
        // the service rules and privacy policy the server names, as links to its pages
        assertEquals(listOf("rules", "privacy").map { AppRun.backend.url() + "pages/" + it },
            aboutText.getSpans(0, aboutText.length, URLSpan::class.java).map { it.url })

        // clickMenuItem runs the activity's options-menu handler for that id without opening a
        // menu.
        shadowOf(about).clickMenuItem(R.id.copyright)
        assertTrue(AppRun.idleUntil { shown() is CopyrightFragment })
        val text = shown()!!.requireView().findViewById<TextView>(R.id.content)!!.text.toString()
        assertTrue(text, text.contains("open-source libraries"))

        shadowOf(about).clickMenuItem(R.id.about)
        assertTrue(AppRun.idleUntil { shown() is AboutContentFragment })
    }
}
