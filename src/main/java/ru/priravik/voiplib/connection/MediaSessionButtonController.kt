/*
 * Captures media buttons on API 21 and later through a MediaSession that routes button intents to
 * this callback, which passes each KeyEvent on to the listener.
 */
package ru.priravik.voiplib.connection

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.media.session.MediaSession
import android.os.Build
import android.view.KeyEvent

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class MediaSessionButtonController : MediaSession.Callback(), MediaButtonController {

    private var listener: MediaButtonController.MediaButtonListener? = null
    private var session: MediaSession? = null

    /**
     * Always returns true, so every media button intent counts as handled, even with no listener
     * or a failure while reading the extra.
     */
    override fun onMediaButtonEvent(intent: Intent): Boolean {
        try {
            val event = intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
            if (event != null) {
                listener?.onMediaKey(event)
            }
        } catch (e: Throwable) {
        }
        return true
    }

    override fun stop(context: Context?) {
        listener = null
        session?.apply {
            if (isActive) {
                setCallback(null)
                release()
            }
        }
        session = null
    }

    override fun start(context: Context?, listener: MediaButtonController.MediaButtonListener?) {
        this.listener = listener
        // The context must not be null here; the session is tagged with this class's canonical
        // name.
        session = MediaSession(context!!, MediaSessionButtonController::class.java.canonicalName!!)
            .apply {
                // FLAG_HANDLES_MEDIA_BUTTONS is set only up to API 26.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                    setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS)
                }
                setCallback(this@MediaSessionButtonController)
                isActive = true
            }
    }
}
