/*
 * Logs meet-point screen events through Analytics and keeps the last text it saw, so that typing
 * into an empty field is reported once.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.Analytics

class MeetPointAnalytics(private val analytics: Analytics) : MeetPointEvents {
    private var currentText : String = ""

    /**
     * cPointMain fires only on a change from empty to exactly one character. "" to "a" logs; "a"
     * to "ab" does not; clearing and typing again logs again; pasting two characters into an empty
     * field never logs.
     */
    override fun onTextChanged(text: String) {
        if (currentText.isEmpty() && text.length == 1) analytics.logEventParam("cPointMain","screen","MeetPointScreen")
        currentText = text
    }

    override fun onReadyOk(screen: String) {
        analytics.logEventParams("sReadyMeetPoint", mapOf(
            "type" to "ok",
            "screen" to screen
        ))
    }

    override fun onScreenOpened(screen: String, method: String) {
        analytics.logEventParams("pMeetPointScreenOpen", mapOf(
            "screen" to screen,
            "method" to method
        ))
    }

    override fun onReadySuggested(screen: String) {
        analytics.logEventParams("sReadyMeetPoint", mapOf(
            "type" to "suggested",
            "screen" to screen
        ))
    }

}
