package com.priravik.priravik

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.content.Intent
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.trip.TripActivity
import com.priravik.priravik.feature.main.order.OrderFragment
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.interactor.AddressesInteractorImpl
import com.priravik.priravik.model.Order
import javax.inject.Provider
import kotlinx.coroutines.runBlocking
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.login.LoginCodeFragment
import com.priravik.priravik.feature.login.LoginPhoneFragment
import com.priravik.priravik.ui.widgets.TextAccentButton
import org.robolectric.Robolectric
import java.time.Duration
import backend.TaxiBackend
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The backend stand-in, started once for all tests, and the app pointed at it as at its last checked host. */
object AppRun {
    val backend: TaxiBackend by lazy { TaxiBackend.start() }

    fun pointAppAtBackend() {
        RuntimeEnvironment.getApplication().getSharedPreferences("priravik", 0).edit()
            .putString("last_checked_host", backend.url()).commit()
    }

    /** Runs the main looper, its clock going on with real time, until [done] holds or thirty seconds pass (the first call to a host tries https first, which a plain http server leaves to time out); work on other threads goes on meanwhile. */
    fun idleUntil(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return true
            Thread.sleep(50)
        }
        return false
    }

    private fun LoginActivity.shown(): Fragment? = supportFragmentManager.fragments.lastOrNull { it.isVisible }

    /** Logs in as a user does: the login screen, the phone, the code from the SMS. Returns the login screen when it has closed. */
    fun logIn(phone: String = "79001234567"): LoginActivity {
        pointAppAtBackend()
        val app = RuntimeEnvironment.getApplication()
        val login = Robolectric.buildActivity(LoginActivity::class.java, LoginActivity.createIntent(app)).setup().get()
        check(idleUntil { login.shown() is LoginPhoneFragment })
        val phoneScreen = login.shown()!!.requireView()
        phoneScreen.findViewById<EditText>(R.id.etPhone)!!.setText(phone)
        phoneScreen.findViewById<TextAccentButton>(R.id.bNext)!!.callbacks!!.onSectionClick(0)
        check(idleUntil { login.shown() is LoginCodeFragment })
        login.shown()!!.requireView().findViewById<EditText>(R.id.pvCode)!!.setText(backend.smsCodeFor(phone))
        check(idleUntil { login.isFinishing })
        return login
    }

    /** What the app component's provider field of that name hands out. */
    fun <T> provided(name: String): T = PriravikApplication.applicationComponent.let { c ->
        @Suppress("UNCHECKED_CAST")
        (c.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(c) as Provider<T>).get()
    }

    /** The app's own server API, as its components hand it out. */
    fun api(): PriravikApi = provided("createServerApiProvider")

    /** An order from Baumana 15 to Pushkina 10, sent as the order screen sends it; returns its id. */
    fun placeOrder(): Long = runBlocking {
        val api = api()
        val addresses = AddressesInteractorImpl(api)
        val order = Order().apply {
            routePoints = arrayListOf(
                addresses.getTextAddresses(1, "Baumana 15", 1, true, null, null).first(),
                addresses.getTextAddresses(1, "Pushkina 10", 1, true, null, null).first())
        }
        api.createOrder(order.toRequest())!!.itemId!!
    }

    /** The trip runs on to its end (a cancelled one stays as it is): its car is free again for the next test. */
    fun endTrip(id: Long) = repeat(4) { backend.advanceTrip(id) }

    /** The trip screen of order [id], as the app opens it. */
    fun openTrip(id: Long): TripActivity = Robolectric.buildActivity(TripActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), TripActivity::class.java).putExtra("ride_id", id)).setup().get()

    /** The texts a view shows, its children's in order. */
    fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /** The view of the main screen's order tab, once the screen shows it. */
    fun orderTab(main: MainActivityV2): View {
        val host = main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        check(idleUntil { host.childFragmentManager.fragments.any { it is OrderFragment } })
        return host.childFragmentManager.fragments.first { it is OrderFragment }.requireView()
    }
}
