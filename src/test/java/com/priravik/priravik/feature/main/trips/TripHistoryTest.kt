/*
 * Checks that a trip finished on the backend appears in the history tab as Completed. finishedTrip
 * posts an order straight over HTTP with the session that logIn saved, then steps the backend trip
 * to its end. The test then opens the main screen, switches to the trips tab, waits for rows and
 * for the placeholder to go, and lays the list out to read its first row. logIn has to run first,
 * because finishedTrip reads the stored account.
 */
package com.priravik.priravik.feature.main.trips

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.priravik.priravik.AppRun
import com.priravik.priravik.R
import com.priravik.priravik.cache.AccountStorage
import com.priravik.priravik.feature.main.MainActivityV2
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TripHistoryTest {

    /** Places an order for the logged-in account as the app does (OrderPost with its session), and drives it to the end. */
    private fun finishedTrip() {
        // state is only set once a login has been saved, and the !! fails at once otherwise.
        val user = AccountStorage(RuntimeEnvironment.getApplication()).state!!
        val url = AppRun.backend.url() + "Services/Public.svc/OrderPost?phone=${user.phone}&authKey=${user.authKey}"
        val body = """{"startQuick":101,"endQuick":104,"tariffs":[1],"account":0,"rem":"","guid":"hist-1"}"""
        val reply = OkHttpClient().newCall(Request.Builder().url(url)
            .post(RequestBody.create(MediaType.parse("application/json"), body)).build()).execute().body()!!.string()
        // getLong throws if the reply has no ID field, so a rejected order stops the test here.
        val id = JSONObject(reply).getLong("ID")
        repeat(4) { AppRun.backend.advanceTrip(id) } // a car is found, arrives, drives, the trip ends
        // After the four steps, one more advance must report CLOSED, so the trip really ended
        // instead of stopping in some other state.
        assertEquals("CLOSED", AppRun.backend.advanceTrip(id))
    }

    @Test
    fun historyTabListsTheFinishedTrip() {
        AppRun.logIn("79001112233")
        finishedTrip()

        val main = Robolectric.buildActivity(MainActivityV2::class.java,
            Intent(RuntimeEnvironment.getApplication(), MainActivityV2::class.java)).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.navigation_trips
        val host = main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        // The fragment can be added before it is shown, so the test waits until it is both present
        // and visible.
        assertTrue(AppRun.idleUntil { host.childFragmentManager.fragments.any { it is TripsFragment && it.isVisible } })
        val list = host.childFragmentManager.fragments.first { it is TripsFragment }.requireView()
            .findViewById<RecyclerView>(R.id.trips)!!
        // First the test waits for any rows, then it requires exactly one: the new account's only
        // trip is the one from finishedTrip.
        assertTrue(AppRun.idleUntil { (list.adapter?.itemCount ?: 0) > 0 })
        assertEquals(1, list.adapter!!.itemCount)
        // once listed, no loading placeholders are drawn over the trips
        val shimmer = (list.parent as View).findViewById<View>(R.id.shimmer_empty)!!
        assertTrue(AppRun.idleUntil { shimmer.visibility != View.VISIBLE })
        // A RecyclerView creates its child rows only during layout, so the list is measured and
        // laid out at 1080 by 1920 before getChildAt(0).
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val row = list.getChildAt(0)
        assertEquals("Completed", row.findViewById<TextView>(R.id.status)!!.text.toString())
    }
}
