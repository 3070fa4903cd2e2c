/*
 * Forwards each call menu opening to analytics as the single event "bCallMenu".
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.Analytics

class CallMenuTrackerImpl(private val analytics: Analytics) : CallMenuTracker {

    override fun onCallMenuOpened() {
        analytics.logEvent("bCallMenu")
    }
}
