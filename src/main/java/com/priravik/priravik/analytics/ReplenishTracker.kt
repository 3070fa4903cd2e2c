/*
 * Logs one fixed analytics event, with no parameters, on every trackScreenOpen call.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.Analytics

class ReplenishTracker(private val analytics: Analytics) : ScreenOpenListener {

    override fun trackScreenOpen() = analytics.logEvent("bReplenishMoneyAccount")
}
