/*
 * Logs events to Firebase Analytics as Bundles. REVENUE and CURRENCY become Firebase's "value" and
 * "currency" keys. For USER_INFO, the params are also set as user properties.
 */
package com.priravik.priravik.analytics2

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticsTracker(context: Context) : Analytics {
    private var firebase: FirebaseAnalytics? = null

    /**
     * If getInstance throws, firebase stays null and all later calls are no-ops through the safe
     * calls.
     */
    init {
        firebase = try {
            FirebaseAnalytics.getInstance(context)
        } catch (ignored: Throwable) {
            null
        }
    }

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
                    when (key) {
                        "REVENUE" -> bundle.putDouble("value", value.toDouble())
                        "CURRENCY" -> bundle.putString("currency", value)
                        else -> bundle.putString(key, value)
                    }
                }
            }
        }

        try {
            if (event == "USER_INFO") {
                // Bundle.getString returns null for a key holding a non-String value, so a REVENUE
                // mapped to "value" is set as a null property.
                for (key in bundle.keySet()) {
                    firebase?.setUserProperty(key, bundle.getString(key))
                }
            }

            // Runs inside the try, so any SDK failure here is swallowed.
            firebase?.logEvent(event, bundle)
        } catch (ignored: Throwable) {
        }
    }

}
