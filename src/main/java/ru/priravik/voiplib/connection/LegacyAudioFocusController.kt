/*
 * Requests and abandons audio focus through the deprecated stream-based AudioManager calls, for
 * devices below API 26.
 */
package ru.priravik.voiplib.connection

import android.content.Context
import android.media.AudioManager

import ru.priravik.tools.Log

class LegacyAudioFocusController : AudioFocusController {

    override fun requestRingtoneFocus(context: Context?) {
        if (context == null) return
        try {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // No focus change listener is passed, so focus loss or regain is never reported back;
            // the ring stream is the one requested.
            @Suppress("DEPRECATION")
            audioManager.requestAudioFocus(null, AudioManager.STREAM_RING,
                    AudioManager.AUDIOFOCUS_GAIN)
        } catch (e: Throwable) {
            Log.wt("VoIP", "$e")
        }
    }

    override fun requestCallFocus(context: Context?) {
        if (context == null) return
        try {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Same request as for the ringtone, but on the voice call stream.
            @Suppress("DEPRECATION")
            audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL,
                    AudioManager.AUDIOFOCUS_GAIN)
        } catch (e: Throwable) {
            Log.wt("VoIP", "$e")
        }
    }

    /**
     * Abandons focus for the null listener used by both request methods, then resets speaker,
     * mute, Bluetooth SCO and audio mode to normal; errors are only logged.
     */
    override fun abandonFocus(context: Context?) {
        if (context == null) return
        try {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            @Suppress("DEPRECATION")
            audioManager.abandonAudioFocus(null)
            audioManager.apply {
                isSpeakerphoneOn = false
                isMicrophoneMute = false
                isBluetoothScoOn = false
                mode = AudioManager.MODE_NORMAL
            }
        } catch (e: Throwable) {
            Log.wt("VoIP", "$e")
        }
    }
}
