/*
 * Receives media button broadcasts before Lollipop by registering this class as the AudioManager
 * media button receiver, and forwards each KeyEvent to the listener set in start.
 */
package ru.priravik.voiplib.connection

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.view.KeyEvent

class MediaReceiverButtonController : BroadcastReceiver(), MediaButtonController {

    private var listener: MediaButtonController.MediaButtonListener? = null

    /**
     * Intents without a KeyEvent extra, or arriving with no listener set, are ignored; any
     * exception is swallowed.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        try {
            val event = intent?.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
            if (event != null) {
                listener?.onMediaKey(event)
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * Clears the listener before unregistering, so events that arrive afterwards are dropped;
     * unregistration failures are ignored.
     */
    override fun stop(context: Context?) {
        listener = null
        (context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager)?.apply {
            try {
                unregisterMediaButtonEventReceiver(ComponentName(context,
                    MediaReceiverButtonController::class.java)
                )
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * The listener is stored even when the context is null or the audio service is unavailable; in
     * that case nothing is registered.
     */
    override fun start(context: Context?, listener: MediaButtonController.MediaButtonListener?) {
        this.listener = listener
        (context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager)?.apply {
            try {
                registerMediaButtonEventReceiver(ComponentName(context,
                    MediaReceiverButtonController::class.java)
                )
            } catch (e: Throwable) {
            }
        }
    }
}
