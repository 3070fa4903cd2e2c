/*
 * Acquires and releases audio focus with AudioFocusRequest objects on API 26 and later, as one of
 * the two AudioFocusController implementations. Ringtone and call focus differ only in the legacy
 * stream type set on the request. Each request is kept so that abandonFocus can release that same
 * request afterwards.
 */
package ru.priravik.voiplib.connection

import android.annotation.TargetApi
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build

import ru.priravik.tools.Log

@TargetApi(Build.VERSION_CODES.O)
class AudioFocusApi26 : AudioFocusController {

    /**
     * Holds only the most recent request; a second request overwrites it, so abandonFocus releases
     * just the latest one.
     */
    private var focusRequest: AudioFocusRequest? = null

    override fun requestRingtoneFocus(context: Context?) {
        if (context == null) return
        try {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(AudioAttributes.Builder()
                            .setLegacyStreamType(AudioManager.STREAM_RING).build()).build()
            this.focusRequest = focusRequest
            audioManager.requestAudioFocus(focusRequest)
        } catch (e: Throwable) {
            Log.wt("VoIP", "$e")
        }
    }

    override fun requestCallFocus(context: Context?) {
        if (context == null) return
        try {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(AudioAttributes.Builder()
                            .setLegacyStreamType(AudioManager.STREAM_VOICE_CALL).build()).build()
            this.focusRequest = focusRequest
            audioManager.requestAudioFocus(focusRequest)
        } catch (e: Throwable) {
            Log.wt("VoIP", "$e")
        }
    }

    /**
     * Releases the stored request if there is one, then resets speakerphone, microphone mute,
     * Bluetooth SCO and audio mode to normal even when none was stored; any failure is logged
     * under the VoIP tag rather than thrown.
     */
    override fun abandonFocus(context: Context?) {
        if (context == null) return
        try {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            focusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
            focusRequest = null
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
