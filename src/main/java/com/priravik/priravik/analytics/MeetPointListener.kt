package com.priravik.priravik.analytics

/**
 * Callbacks for opening the meet point screen and for clearing the meet point.
 */
interface MeetPointListener {
    fun onMeetPointScreenOpened()
    fun onClearMeetPoint()
}
