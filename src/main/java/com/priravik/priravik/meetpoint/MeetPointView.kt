/*
 * Lets the presenter push a list of meet-point strings to the screen.
 */
package com.priravik.priravik.meetpoint

import com.priravik.priravik.feature.core.ContextHost

interface MeetPointView: ContextHost {
    fun showMeetPoints(list: List<String>)
}
