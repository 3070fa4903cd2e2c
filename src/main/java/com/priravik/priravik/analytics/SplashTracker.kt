/*
 * Maps the DialogHelper callbacks onto splash-screen events: hideDialog logs the splash opening,
 * dismissDialog logs the back press and showDialog logs a permission result.
 */
package com.priravik.priravik.analytics

import android.app.Activity
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.analytics2.Analytics
import com.priravik.priravik.analytics2.EventParams

class SplashTracker(private val analytics: Analytics) : DialogHelper {

    override fun hideDialog() {
        // first_open_custom is logged before pSplashScreenOpen, and only while
        // PriravikApplication.isFirstLaunch is true.
        if (PriravikApplication.isFirstLaunch) analytics.logEvent("first_open_custom")
        analytics.logEvent("pSplashScreenOpen")
    }

    override fun dismissDialog() {
        analytics.logEvent("bSplashBack")
    }

    override fun showDialog(activity: Activity, permission: String, button: Int, screen: String) {
        // An empty permission string logs nothing; button 0 maps to "yes" and any other value to
        // "no".
        if (permission.isNotEmpty()) {
            analytics.logEventParams("bPermission", EventParams.withParams(
                LinkedHashMap(),
                Pair("type", permission),
                Pair("button", if (button == 0) "yes" else "no"),
                Pair("name", screen)
            ))
        }
    }
}
