/*
 * Chooses the audio focus and media button implementations once, when the object is first used, by
 * SDK level: 26 and 21 are the thresholds.
 */
package ru.priravik.voiplib.connection

import android.os.Build

object DeviceControllers {

    val audioFocus: AudioFocusController = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        AudioFocusApi26() else LegacyAudioFocusController()

    val mediaButtons: MediaButtonController = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        MediaSessionButtonController() else MediaReceiverButtonController()
}
