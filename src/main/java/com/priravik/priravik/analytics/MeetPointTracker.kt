/*
 * Maps each meet point callback straight to one fixed analytics event, with no state or
 * conditions.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.Analytics

class MeetPointTracker(private val analytics: Analytics) : MeetPointListener {
    override fun onMeetPointScreenOpened() = analytics.logEvent("cMeetPointScreenOpen")

    override fun onClearMeetPoint() = analytics.logEvent("sClearMeetPointMain")
}
