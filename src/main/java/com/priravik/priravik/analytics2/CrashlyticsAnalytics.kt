/*
 * Forwards only the event name to the Crashlytics log; params never reach Crashlytics.
 */
package com.priravik.priravik.analytics2

import android.os.Bundle
import com.google.firebase.crashlytics.FirebaseCrashlytics

class CrashlyticsAnalytics : Analytics {
    override fun logEvent(event: String) {
        this.logEventParams(event, null)
    }

    override fun logEventParam(event: String, paramName: String, value: String?) {
        logEventParams(event, mapOf(Pair(paramName, value ?: "")))
    }

    override fun logEventParams(event: String, params: Map<String, String>?) {
        val bundle = Bundle()

        if (params != null) {
            for ((key, value) in params) {
                if (key.isNotEmpty() && value.isNotEmpty()) {
                    bundle.putString(key, value)
                }
            }
        }

        // Any Throwable, whether from getInstance or from log, is swallowed, so logging never
        // fails the caller.
        try {
            FirebaseCrashlytics.getInstance().log(event)
        } catch (ignored: Throwable) {
        }
    }
}
