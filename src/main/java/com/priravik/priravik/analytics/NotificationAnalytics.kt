/*
 * Implements AppEvents by logging one fixed analytics event name per callback through Analytics.
 * The two location callbacks log no event; instead they run a call that is gated on a flavor
 * check.
 */
package com.priravik.priravik.analytics

import android.content.Context
import com.priravik.priravik.analytics2.Analytics
import com.priravik.priravik.utils.AppUtils

class NotificationAnalytics(private val analytics: Analytics) : AppEvents {

    override fun onStart() {
        analytics.logEvent("bCallHandsUp")
    }

    override fun onBack() {
        analytics.logEvent("bGoOutPush")
    }

    override fun onMenuOpen() {
        analytics.logEvent("bNotiEdit")
    }

    override fun onDrawerOpen() {
        analytics.logEvent("bNotiShare")
    }

    override fun onDrawerClose() {
        analytics.logEvent("bNotiAddTime")
    }

    override fun onSupport() {
        analytics.logEvent("bNotiNoNetCall")
    }

    override fun onLocationEnabled(context: Context) {
        // The call runs only when AppUtils.isMaximFlavor() returns true. Any Throwable is
        // swallowed, so this callback never throws.
        try {
            if (AppUtils.isMaximFlavor()) {
                j.a.a.a.i(context)
            }
        } catch (ignored: Throwable) {
        }

    }

    override fun onHomeOpen() {
        analytics.logEvent("bNotiNoNetOk")
    }

    override fun onProfileOpen() {
        analytics.logEvent("wAlarm")
    }


    override fun onLocationDisabled(context: Context) {
        // Same guard and catch-all as onLocationEnabled, but calling k instead of i.
        try {
            if (AppUtils.isMaximFlavor()) {
                j.a.a.a.k(context)
            }
        } catch (ignored: Throwable) {
        }
    }

    override fun onSettingsOpen() {
        analytics.logEvent("bNotiClick")
    }

    override fun onExit() {
        analytics.logEvent("bNotiCancel")
    }
}
