/*
 * Audio focus contract for ringing, calls and release of focus.
 */
package ru.priravik.voiplib.connection

import android.content.Context

interface AudioFocusController {

    fun requestRingtoneFocus(context: Context?)

    fun requestCallFocus(context: Context?)

    fun abandonFocus(context: Context?)

}
