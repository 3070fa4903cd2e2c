/*
 * Checks that a tariff category lists the server's tariffs with prices and that a tariff's info
 * button opens its description page. The test taps the first category on the order tab, waits for
 * TariffsListDialog to fill in, compares titles, and then builds TariffDescriptionActivity from
 * the intent that was started. The description is read from the HTML handed to the WebView.
 */
package com.priravik.priravik.feature.tariffs

import android.content.pm.PackageManager
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.AppRun
import com.priravik.priravik.R
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.tariffs.list.TariffsListDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class TariffsTest {

    @Test
    fun theCategoryListsItsTariffsWithPricesAndATariffOpensItsDescription() {
        // the device has a WebView, which the description needs
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true)
        // Logs in with no phone number given.
        AppRun.logIn()
        val main = Robolectric.buildActivity(MainActivityV2::class.java).setup().get()
        // The first category row is tapped once its view holder is bound.
        val categories = AppRun.orderTab(main).findViewById<RecyclerView>(R.id.rvCategories)!!
        assertTrue(AppRun.idleUntil { categories.findViewHolderForAdapterPosition(0) != null })
        categories.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val host = main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        assertTrue(AppRun.idleUntil { host.childFragmentManager.findFragmentByTag("fragment_dialog") is TariffsListDialog })
        // The dialog's root view is the RecyclerView itself.
        val list = host.childFragmentManager.findFragmentByTag("fragment_dialog")!!.requireView() as RecyclerView
        // Returns null for a row that isn't bound, so text() returns null as well.
        fun row(i: Int) = list.findViewHolderForAdapterPosition(i)?.itemView
        fun text(i: Int, id: Int) = row(i)?.findViewById<TextView>(id)?.text?.toString()
        // the server's tariffs, each with the price the server calculates for it
        assertTrue(AppRun.idleUntil { list.adapter?.itemCount == 3 && text(0, R.id.tariff_price)?.startsWith("from ") == true })
        // The titles must appear in this exact order.
        assertEquals(listOf("Economy", "Comfort", "Business"), (0..2).map { text(it, R.id.tariff_title) })

        // Row 1 is Comfort, whose description is checked below.
        row(1)!!.findViewById<View>(R.id.tariff_info).performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(TariffDescriptionActivity::class.java.name, opened.component!!.className)
        val description = Robolectric.buildActivity(TariffDescriptionActivity::class.java, opened).setup().get()
        val page = description.findViewById<WebView>(R.id.tariff_description_content)!!
        // The page is loaded with loadDataWithBaseURL, so its HTML is read from the shadow rather
        // than from a URL.
        assertTrue(AppRun.idleUntil { shadowOf(page).lastLoadDataWithBaseURL != null })
        assertTrue(shadowOf(page).lastLoadDataWithBaseURL.data.contains("Comfort: "))
    }
}
