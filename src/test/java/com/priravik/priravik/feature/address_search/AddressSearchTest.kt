/*
 * Drives address selection from the order tab. Tapping route row 0 starts AddressSearchActivity
 * for a result; the test captures that intent, builds the search screen from it, types a query and
 * picks the first suggestion. It checks the result intent, delivers it to the main screen and
 * waits for row 0 to show the address. Row 1 then opens a second search, where the address is
 * picked by moving the map and pressing the bottom button. The test pauses, stops and restarts the
 * main activity around the first search, as the system would.
 */
package com.priravik.priravik.feature.address_search

import android.app.Activity
import android.view.MotionEvent
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.AppRun
import com.priravik.priravik.R
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.location.map.MapUtils
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.ui.widgets.InteractiveMapView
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
class AddressSearchTest {

    @Test
    fun typedTextGivesSuggestionsAndThePickedOneBecomesThePickup() {
        AppRun.logIn()
        val controller = Robolectric.buildActivity(MainActivityV2::class.java).setup()
        val main = controller.get()
        val route = AppRun.orderTab(main).findViewById<RecyclerView>(R.id.route)!!
        // Both route points, pickup and destination, must be listed before rows 0 and 1 are
        // tapped.
        assertTrue(AppRun.idleUntil { (route.adapter?.itemCount ?: 0) >= 2 })

        // the pickup field of the order tab opens the address search for point 0
        route.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Takes the intent the click passed to startActivityForResult. The shadow removes it from
        // its queue, so the later call returns the destination's intent instead.
        val opened = shadowOf(main).nextStartedActivityForResult
        assertEquals(AddressSearchActivity::class.java.name, opened.intent.component!!.className)
        // The main screen is stopped as it would be while covered by the search screen, so the
        // later restart follows its normal return path.
        controller.pause().stop()
        val search = Robolectric.buildActivity(AddressSearchActivity::class.java, opened.intent).setup().get()

        // typing part of an address lists what the server finds, then the "choose on the map" row
        (search.findViewById<FrameLayout>(R.id.search_panel)!!.getChildAt(0) as EditText).setText("Baumana")
        // The search field and this list have no ids of their own; each is the first child of its
        // panel.
        val list = search.findViewById<FrameLayout>(R.id.addresses_panel)!!.getChildAt(0) as RecyclerView
        // Two items are expected: one server suggestion and the map row. Row 0 must also be laid
        // out before it can be clicked.
        assertTrue(AppRun.idleUntil { list.adapter!!.itemCount == 2 && list.findViewHolderForAdapterPosition(0) != null })
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Baumana St, 15", row.findViewById<TextView>(R.id.title_item_autocomplete)!!.text.toString())
        // The next checks run without idling, so the click must set the result and finish the
        // activity synchronously.
        row.performClick()

        // the screen closes with the address for point 0
        assertTrue(search.isFinishing)
        val result = shadowOf(search)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // point echoes the route index the search was opened for: 0 here, and 1 for the
        // destination below.
        assertEquals(0, result.resultIntent.getIntExtra("point", -1))
        assertEquals("Baumana St, 15", result.resultIntent.getParcelableExtra<RoutePointResponse>("address")!!.addressName)

        // and the order tab shows it as the pickup
        shadowOf(main).receiveResult(opened.intent, result.resultCode, result.resultIntent)
        // The result is delivered while main is stopped, and main is then restarted, as when
        // returning from another screen.
        controller.restart().start().resume()
        assertTrue(AppRun.idleUntil {
            route.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.title_route_point)
                ?.text?.toString() == "Baumana St, 15"
        })

        // the destination (point 1) lists as many suggestions as the pickup would
        route.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Built from the intent queued by the click on row 1; only its result intent is checked,
        // and that result is not delivered back to main.
        val to = Robolectric.buildActivity(AddressSearchActivity::class.java, shadowOf(main).nextStartedActivityForResult.intent).setup().get()
        (to.findViewById<FrameLayout>(R.id.search_panel)!!.getChildAt(0) as EditText).setText("Pushkina")
        val toList = to.findViewById<FrameLayout>(R.id.addresses_panel)!!.getChildAt(0) as RecyclerView
        assertTrue(AppRun.idleUntil { toList.adapter!!.itemCount == 3 })

        // dragging the map (the centre marker lifts) to 40 m from Pushkina St, 10, then "Done", picks that address
        val map = to.findViewById<FrameLayout>(R.id.map_panel)!!.getChildAt(0) as InteractiveMapView
        // The down and up events around the move frame it as a user drag, while setFocusPos sets
        // the map position directly.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        // mapPosFromLngLat takes the longitude first, so 49.1272 is the longitude and 55.7929 the
        // latitude.
        map.setFocusPos(MapUtils.mapPosFromLngLat(49.1272, 55.7929), 0f)
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, 10f, 0))
        // The address for the new centre arrives asynchronously, so the test waits until the
        // presenter names it.
        assertTrue(AppRun.idleUntil { to.presenter.currentAddress?.addressName == "Pushkina St, 10" })
        // The Done button is the first child of bottom_panel.
        to.findViewById<FrameLayout>(R.id.bottom_panel)!!.getChildAt(0).performClick()
        assertEquals(1, shadowOf(to).resultIntent.getIntExtra("point", -1))
        assertEquals("Pushkina St, 10", shadowOf(to).resultIntent.getParcelableExtra<RoutePointResponse>("address")!!.addressName)
    }
}
