package com.priravik.priravik.feature.login

import android.app.Activity
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.priravik.priravik.AppRun
import com.priravik.priravik.R
import com.priravik.priravik.ui.widgets.TextAccentButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    private fun LoginActivity.shown(): Fragment? = supportFragmentManager.fragments.lastOrNull { it.isVisible }

    @Test
    fun phoneAndSmsCodeLogTheUserIn() {
        AppRun.pointAppAtBackend()
        val app = RuntimeEnvironment.getApplication()
        val login = Robolectric.buildActivity(LoginActivity::class.java, LoginActivity.createIntent(app)).setup().get()
        assertTrue(AppRun.idleUntil { login.shown() is LoginPhoneFragment })
        val phoneScreen = login.shown()!!.requireView()
        phoneScreen.findViewById<EditText>(R.id.etPhone)!!.setText("79001234567")
        phoneScreen.findViewById<TextAccentButton>(R.id.bNext)!!.callbacks!!.onSectionClick(0)

        assertTrue(AppRun.idleUntil { login.shown() is LoginCodeFragment })
        val code = AppRun.backend.smsCodeFor("79001234567")
        login.shown()!!.requireView().findViewById<EditText>(R.id.pvCode)!!.setText(code)

        assertTrue(AppRun.idleUntil { login.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
    }
}
