/*
 * Checks that a push message from the server becomes a system notification when the app is in the
 * background. The test empties the running processes list, delivers a RemoteMessage to PushService
 * directly, and reads the text out of the notification's custom layout.
 */
package com.priravik.priravik.feature.services

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import com.priravik.priravik.AppRun
import com.priravik.priravik.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushServiceTest {

    @Test
    fun aServerPushShowsANotification() {
        AppRun.logIn("79005550033")
        val app = RuntimeEnvironment.getApplication()
        // the app is in the background: the push goes to the notification tray
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setProcesses(emptyList())
        val service = Robolectric.buildService(PushService::class.java).create().get()
        // A RemoteMessage built from a Bundle carries these keys as its data, the same form the
        // server's push has.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("messageid", "501")
            putString("messagetype", "CLI_MSG")
            putString("message", "Your bonus is 100 RUB")
        }))
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        assertTrue(AppRun.idleUntil { notifications.allNotifications.isNotEmpty() })
        // the notification's own layout shows the server's text
        val shown = notifications.allNotifications.first().contentView.apply(app, FrameLayout(app))
        assertEquals("Your bonus is 100 RUB", shown.findViewById<TextView>(R.id.content)!!.text.toString())
    }
}
