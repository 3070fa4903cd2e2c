/*
 * Contract for delivering hardware media key events to a listener between start and stop.
 */
package ru.priravik.voiplib.connection

import android.content.Context
import android.view.KeyEvent

interface MediaButtonController {

    fun start(context: Context?, listener: MediaButtonListener?)

    fun stop(context: Context?)

    interface MediaButtonListener {
        fun onMediaKey(keyEvent: KeyEvent)
    }
}
