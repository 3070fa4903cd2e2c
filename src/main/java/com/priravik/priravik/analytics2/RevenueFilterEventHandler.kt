/*
 * For bOrder and sOrderCancel, it strips REVENUE and CURRENCY unless the tracker is one of the
 * four listed types. Empty event names are dropped, and other events pass unchanged.
 */
package com.priravik.priravik.analytics2

import androidx.core.util.Pair
import java.util.HashMap

// Revenue and currency are passed only to the listed trackers
class RevenueFilterEventHandler : ParamProcessor {
    private fun isOrderEvent(event: String?): Boolean {
        return event == "bOrder" || event == "sOrderCancel"
    }


    override fun process(
        analytics: Analytics,
        event: String?,
        params: Map<String, String>?
    ): Pair<String?, Map<String, String>?>? {
        when {
            event?.isEmpty() ?: false -> return null
            isOrderEvent(event) -> {
                // Copying is needed because CompositeAnalytics hands the same params map to every
                // tracker, and removing keys in place would affect the others. Null params become
                // an empty map.
                val allowedParams =
                    params?.let {
                        HashMap(it)
                    } ?: HashMap(0)

                if (
                    analytics !is AppsFlyerAnalytics &&
                    analytics !is FirebaseAnalyticsTracker &&
                    analytics !is MetrixAnalytics &&
                    analytics !is NotificationAnalytics
                ) {
                    allowedParams.remove("REVENUE")
                    allowedParams.remove("CURRENCY")
                }
                return Pair.create<String, Map<String, String>>(event, allowedParams)
            }
            else -> return Pair.create<String, Map<String, String>>(event, params)
        }
    }

}
