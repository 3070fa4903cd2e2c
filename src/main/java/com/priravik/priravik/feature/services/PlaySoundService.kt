/*
 * A started service that hands a sound type to the shared NotificationSoundPlayer; the type
 * travels as its enum name in an intent extra. The companion's playSound starts the service and
 * stopSound stops it, which runs onDestroy.
 */
package com.priravik.priravik.feature.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.priravik.priravik.utils.NotificationSoundPlayer

/**
 * Plays a notification sound while the service runs; stopping the service stops the sound.
 */
class PlaySoundService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val type = intent?.getStringExtra(EXTRA_SOUND_TYPE)
            ?.let { NotificationSoundPlayer.SoundType.valueOf(it) }
        if (type != null) {
            NotificationSoundPlayer.getInstance(applicationContext).playSound(type)
        }
        // The system will not restart the service after killing it, so no sound resumes on its
        // own.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        NotificationSoundPlayer.getInstance(applicationContext).stopSound()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_SOUND_TYPE = "extraSoundType"

        /**
         * A background app may not start services; the sound is then skipped.
         */
        fun playSound(context: Context, type: NotificationSoundPlayer.SoundType) {
            runCatching {
                context.startService(Intent(context, PlaySoundService::class.java)
                    .putExtra(EXTRA_SOUND_TYPE, type.name))
            }
        }

        fun stopSound(context: Context) {
            context.stopService(Intent(context, PlaySoundService::class.java))
        }
    }
}
