/*
 * Checks switching cities from the main toolbar. The city button must first show Kazan. A click
 * starts CitiesActivity for a result with request code 66, and tapping Samara finishes it with
 * RESULT_OK. After the result is delivered and the main screen restarts, the button must show
 * Samara. Finally the test calls the backend's Hello endpoint with the user's phone and auth key
 * and checks the place id in the raw reply.
 */
package com.priravik.priravik.feature.cities

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.priravik.priravik.AppRun
import com.priravik.priravik.R
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.ui.adapters.CityAdapter
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CitiesTest {

    @Test
    fun theToolbarCityButtonSwitchesTheSessionToAnotherCity() {
        AppRun.logIn("79005550011")
        val controller = Robolectric.buildActivity(MainActivityV2::class.java).setup()
        val main = controller.get()
        val cityButton = main.findViewById<MaterialButton>(R.id.city)!!
        assertTrue(AppRun.idleUntil { cityButton.text.toString() == "Kazan" })

        cityButton.performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(CitiesActivity::class.java.name, request.intent.component!!.className)
        // receiveResult below finds this request code through the same intent object.
        assertEquals(66, request.requestCode)

        val cities = Robolectric.buildActivity(CitiesActivity::class.java, request.intent).setup().get()
        val list = cities.findViewById<RecyclerView>(R.id.cities_list)!!
        // The adapter position of the laid-out row titled Samara. It is null while the adapter is
        // not a CityAdapter or while no laid-out row has that title.
        val samara = {
            (list.adapter as? CityAdapter)?.let { adapter ->
                (0 until adapter.itemCount).firstOrNull { i ->
                    list.findViewHolderForAdapterPosition(i)?.itemView
                        ?.findViewById<TextView>(R.id.title)?.text?.toString() == "Samara"
                }
            }
        }
        assertTrue(AppRun.idleUntil { samara() != null })
        list.findViewHolderForAdapterPosition(samara()!!)!!.itemView.performClick()
        assertTrue(AppRun.idleUntil { cities.isFinishing })
        // The result code is read from the shadow once the activity is finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(cities).resultCode)

        // Back on the main screen the toolbar shows the new city ...
        controller.pause().stop()
        // The result carries no data intent, so the new city is not passed back through it.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null)
        controller.restart().start().resume()
        assertTrue(AppRun.idleUntil { cityButton.text.toString() == "Samara" })

        // ... and the server keeps it as the session's city.
        val user = main.authPresenter.user
        // The URL is opened directly, outside the app, so this checks what the server stored
        // rather than what the app shows.
        val hello = URL(AppRun.backend.url() + "Services/Public.svc/Hello?phone=" + user.phone + "&authKey=" + user.authKey).readText()
        // The raw JSON text is searched, so the check depends on the exact key spelling and on
        // there being no space after the colon.
        assertTrue(hello, hello.contains("\"PlaceId\":2"))
    }
}
