/*
 * Runs an internet call to the driver through the real VoIP stack. After login the SIP account
 * must register, the user picks Internet call from the trip's call methods, and the backend's SIP
 * call to the user's account is rung in. The VoIpCallService that gets started is built and run,
 * and its foreground notification opens VoIpCallActivity. The test accepts the call and then ends
 * it on that screen, checking the service after each step. A system property turns on real service
 * binding for the test, and the finally block restores it together with the default uncaught
 * exception handler.
 */
package com.priravik.priravik.feature.voip

import android.Manifest
import android.app.KeyguardManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.AppRun
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.R
import javax.inject.Provider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.pjsip.pjsua2.Account
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// Instrumented so that Robolectric, as the device, loads VoIpService's native library (System.loadLibrary)
@Config(qualifiers = "w411dp-h891dp", instrumentedPackages = ["ru.priravik.voiplib"])
class VoIpCallTest {

    /** The app's SIP account keeper, as its components hand it out. */
    private fun voip(): VoipManager = PriravikApplication.applicationComponent.let { c ->
        c.javaClass.getDeclaredField("provideVoIpInteractorProvider").apply { isAccessible = true }.get(c) as Provider<*>
    }.get() as VoipManager

    @Test
    fun theInternetCallToTheDriverRingsAndIsAnsweredAndHungUpOnTheCallScreen() {
        // The device starts the services the app binds (VoIpService, in its own process there), and that
        // process's crash handler stays out of this JVM.
        System.setProperty("robolectric.bindRealServices", "true")
        // Saved so the finally block can restore it, whatever handler the services install in the
        // meantime.
        val crashHandler = Thread.getDefaultUncaughtExceptionHandler()
        try {
            val app = RuntimeEnvironment.getApplication()
            AppRun.logIn()
            // the SIP settings come over the WebSocket and the account registers
            assertTrue(AppRun.idleUntil { voip().isConnected() })

            val id = AppRun.placeOrder()
            AppRun.backend.advanceTrip(id) // a driver is assigned
            val trip = AppRun.openTrip(id)
            val callButton = trip.findViewById<View>(R.id.trip_call)!!
            assertTrue(AppRun.idleUntil { callButton.visibility == View.VISIBLE })
            callButton.performClick()
            assertTrue(AppRun.idleUntil { trip.supportFragmentManager.findFragmentByTag("call_methods")?.view != null })
            val methods = trip.supportFragmentManager.findFragmentByTag("call_methods")!!.requireView() as RecyclerView
            assertTrue(AppRun.idleUntil { methods.childCount > 0 })
            // The row is chosen by its name among the attached rows. first throws if no row says
            // Internet call.
            val internet = (0 until methods.childCount).map { methods.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.method_name).text == "Internet call" }
            internet.performClick()

            // the server calls the user's SIP account from the driver's line, and the phone rings
            assertTrue(AppRun.idleUntil { AppRun.backend.sipCallTo("79001234567") != null })
            // The pair holds the called and the calling party, which are passed to Account.ring in
            // that order.
            val (to, from) = AppRun.backend.sipCallTo("79001234567")!!
            assertTrue(Account.ring(to, from))
            assertTrue(AppRun.idleUntil { shadowOf(app).allStartedServices.any { it.component?.className == VoIpCallService::class.java.name } })
            val started = shadowOf(app).allStartedServices.first { it.component?.className == VoIpCallService::class.java.name }
            // Robolectric builds the service from the intent that was started and sends it one
            // start command, so its start handling runs inside this test.
            val service = Robolectric.buildService(VoIpCallService::class.java, started).create().startCommand(0, 1).get()

            // the incoming call notification opens the call screen; the phone is locked (Robolectric dismisses
            // an unlocked keyguard only with a callback, which the call screen does not pass)
            shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
            assertTrue(AppRun.idleUntil { shadowOf(service).lastForegroundNotification != null })
            // Sending the content intent starts the call screen, which is read as the
            // application's next started activity.
            shadowOf(service).lastForegroundNotification!!.contentIntent.send()
            val screen = Robolectric.buildActivity(VoIpCallActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            assertTrue(AppRun.idleUntil { screen.findViewById<View>(R.id.group_incoming_buttons)!!.visibility == View.VISIBLE })
            assertEquals("TAXI", screen.findViewById<TextView>(R.id.caller_name)!!.text.toString())

            // The permission is granted just before the call is accepted, so answering can use the
            // microphone.
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
            screen.findViewById<View>(R.id.button_accept)!!.performClick()
            assertTrue(AppRun.idleUntil { screen.findViewById<View>(R.id.group_in_call_buttons)!!.visibility == View.VISIBLE })
            // Checked without waiting, because the wait for the in-call buttons has already
            // passed.
            assertTrue(service.isInCall())

            screen.findViewById<View>(R.id.button_end_call)!!.performClick()
            assertTrue(AppRun.idleUntil { service.isEnded() })
            // The screen must already be finishing once the service reports that the call has
            // ended.
            assertTrue(screen.isFinishing)
            AppRun.endTrip(id)
        } finally {
            // Restoring the handler and clearing the property lets later tests run with
            // Robolectric's defaults.
            Thread.setDefaultUncaughtExceptionHandler(crashHandler)
            System.clearProperty("robolectric.bindRealServices")
        }
    }
}
