/*
 * Logs the go-out prompt as shown only on the first call for each tracker instance, while every
 * click on it is logged.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.Analytics

class GoOutTracker(private val analytics: Analytics) : GoOutCallback{
    private var firstGoOutPending = true

    override fun onGoOutShown() {
        if (firstGoOutPending) {
            firstGoOutPending = false
            analytics.logEvent("wGoOut")
        }
    }

    override fun onGoOutClicked() {
        analytics.logEvent("bGoOut")
    }
}
