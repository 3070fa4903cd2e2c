/*
 * Logs in through AppRun with a phone number and SMS code, then checks that the returned login
 * activity finished with RESULT_OK.
 */
package com.priravik.priravik.feature.login

import android.app.Activity
import com.priravik.priravik.AppRun
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @Test
    fun phoneAndSmsCodeLogTheUserIn() {
        val login = AppRun.logIn("79001234567")
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
    }
}
