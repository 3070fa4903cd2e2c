/*
 * Runs an incoming VoIP call as an Android service. While the call rings, it shows a high-priority
 * notification or opens the call activity, plays a ringtone with vibration and listens for headset
 * keys. Notification buttons broadcast to VoIpActionsReceiver, which restarts the service with the
 * same action so that handleAction sees it before the base class does. Call callbacks are posted
 * to the main handler, and each one stops the ringtone first. The ringing, active and holding
 * states from callState() decide which notification is shown and what a media key does.
 */
package com.priravik.priravik.feature.voip

import android.Manifest
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.os.Vibrator
import android.view.KeyEvent

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.priravik.base.R
import com.priravik.priravik.utils.AppRuntime
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.utils.HelperFunctions
import com.priravik.priravik.utils.LocaleSettings
import com.priravik.priravik.utils.NotificationSoundPlayer
import com.priravik.priravik.utils.doNotDisturbMode

import ru.priravik.tools.Log
import ru.priravik.tools.MiUiHelper
import ru.priravik.voiplib.BaseCallService
import ru.priravik.voiplib.VoIpCallback
import ru.priravik.voiplib.connection.AbstractVoipListener
import ru.priravik.voiplib.connection.callState
import ru.priravik.voiplib.connection.DeviceControllers
import ru.priravik.voiplib.connection.MediaButtonController

class VoIpCallService : BaseCallService(), MediaButtonController.MediaButtonListener {

    /**
     * Holds the ringtone only once play() has succeeded. A null value means nothing is playing, so
     * a later startRingtone call tries again.
     */
    private var ringtone: Ringtone? = null
    /**
     * Set in startCall. Until then, the getter returns the current time instead of 0 or a negative
     * value, so the notification chronometer never starts at the epoch.
     */
    private var callStartTime: Long = 0
        get() {
            var v = field
            if (v <= 0)
                v = System.currentTimeMillis()
            return v
        }

    /**
     * Monotonic start time taken alongside callStartTime. Only this class can set it, but other
     * code can read it.
     */
    var callStartElapsedTime: Long = 0
        private set

    /**
     * False when the app's notifications are turned off. On Android O and later it also needs the
     * VoIP channel at IMPORTANCE_HIGH or above, because a missing channel throws, the catch turns
     * that into importance 0, and 0 counts as disabled. Earlier versions have no channels, so it
     * is true there.
     */
    private val isVoipChannelEnabled: Boolean
        get() {
            val isNotificationEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled()

            if (!isNotificationEnabled)
                return false

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                var importance: Int
                try {
                    val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    val channel = manager.getNotificationChannel(VOIP_CHANNEL_ID)
                    importance = channel.importance
                } catch (ignored: Throwable) {
                    importance = 0
                }

                return importance >= NotificationManager.IMPORTANCE_HIGH
            } else {
                return true
            }
        }

    /**
     * Every callback is handled on the main handler. It stops the ringtone before calling the base
     * class handler, so no ringing continues after the call is connected, ended or failed.
     */
    protected override val callListener: VoIpCallback = object : AbstractVoipListener() {
        override fun onCallFailed() {
            getMainHandler().post(Runnable {
                stopRingtone()
                // Only a failed call stops the media button controller here. Any error from stop
                // is logged so that handleCallFailed still runs.
                try { DeviceControllers.mediaButtons.stop(this@VoIpCallService) } catch (ex: Exception) { Log.et("VoIP", ex.toString()) }
                this@VoIpCallService.handleCallFailed()
            })
        }

        override fun onCallConnected() {
            getMainHandler().post(Runnable {
                stopRingtone()
                this@VoIpCallService.handleCallConnected()
            })
        }

        override fun onCallEnded() {
            getMainHandler().post(Runnable {
                stopRingtone()
                this@VoIpCallService.handleCallEnded()
            })
        }
    }

    /**
     * Does nothing unless the call is ringing or the ringtone is already playing, so calling it
     * twice does not start a second ringtone or reset the vibration.
     */
    protected fun startRingtone() {
        val cs = getCallManager().service.callState()
        if (cs != CALL_STATE_RINGING) {
            return
        }

        // Check duplicate invocation protection
        if (ringtone != null && ringtone!!.isPlaying)
            return

        // Turns off the speakerphone and clears a leftover microphone mute before ringing.
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        audioManager?.let {
            it.isSpeakerphoneOn = false
            it.isMicrophoneMute = false
        }

        DeviceControllers.audioFocus.requestRingtoneFocus(this)

        if (ringtone == null) {
            // Any error while getting or playing the sound is swallowed, and the field stays null.
            try {
                val ring = RingtoneManager.getRingtone(
                    this,
                    NotificationSoundPlayer.getSoundUri(
                        this,
                        NotificationSoundPlayer.SoundType.DRIVER_WAIT
                    )
                )
                ring.play()
                ringtone = ring
            } catch (ignored: Throwable) {
            }
        }

        // Vibration is skipped in do-not-disturb mode. cancel() clears any earlier pattern first.
        // With repeat index 2, the pattern waits 750 ms and buzzes 500 ms, then does the same
        // again from index 2 until it is cancelled.
        if (!this.doNotDisturbMode()) {
            val vibrator = this.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            vibrator?.let {
                try {
                    vibrator.cancel()
                    vibrator.vibrate(vibrationPattern, 2)
                } catch (ignored: Throwable) {
                }
            }
        }
    }

    /**
     * Stops the sound and cancels the vibration on every call, even when the ringtone is already
     * null. The base class and the call callbacks can therefore call it at any time.
     */
    protected override fun stopRingtone() {
        ringtone?.let { ring ->
            try {
                ring.stop()
            } catch (ignored: Throwable) {
            }
        }
        ringtone = null

        val vibrator = this.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        vibrator?.let {
            try {
                vibrator.cancel()
            } catch (ignored: Throwable) { }
        }
    }

    /**
     * Removes the foreground notification before stopping the service.
     */
    private fun terminate() {
        stopRingtone()
        stopForeground(true)
        stopSelf()
    }

    /**
     * Returns true only for the two notification actions handled here. A null intent or action, or
     * any other action, returns false, so the base class handles it instead.
     */
    private fun handleAction(intent: Intent?): Boolean {
        val action = intent?.action ?: return false
        return when (action) {
            // The reject and hang-up buttons both arrive here and call resumeCall. Errors are
            // ignored, and the action still counts as handled.
            ACTION_CONTROL_CALL_END -> {
                try {
                    getCallManager().service?.resumeCall()
                } catch (ignored: Throwable) {
                }
                true
            }

            // The answer button calls holdCall and then switches to the active-call notification.
            // If either step throws, resumeCall is called, the same as for a rejection.
            ACTION_CONTROL_CALL_ACCEPT -> {
                try {
                    getCallManager().service?.holdCall()
                    showActiveCallNotification()
                } catch (ignore: Throwable) {
                    // something went wrong, handle it as call rejection
                    try {
                        getCallManager().service?.resumeCall()
                    } catch (ignored: Throwable) {
                    }
                }
                true
            }
            else -> false
        }
    }

    /**
     * START_STICKY is returned whether or not the intent was handled here.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (!handleAction(intent)) {
            super.onStartCommand(intent, flags, startId)
        }
        return Service.START_STICKY
    }

    /**
     * Records both start times first, so the active notification can show a chronometer. If the
     * call is no longer ringing, the service stops before any UI is shown.
     */
    override fun startCall() {
        try {
            callStartTime = System.currentTimeMillis()
            callStartElapsedTime = SystemClock.elapsedRealtime()
            val cs = getCallManager().service.callState()
            if (cs != CALL_STATE_RINGING) {
                terminate()
                return
            }

            super.startCall()

            // Headset keys are routed to onMediaKey from this point on.
            DeviceControllers.mediaButtons.start(this, this)

            try {
                // A notification is used when the VoIP channel can alert. Otherwise the call
                // activity is opened directly. When the activity cannot be opened (openCallScreen
                // throws CanceledException), the notification is used as a fallback. The ringtone
                // starts in both cases.
                if (isVoipChannelEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    updateCallNotification()
                } else {
                    openCallScreen()
                }
                startRingtone()
            } catch (ex: PendingIntent.CanceledException) {
                updateCallNotification()
                startRingtone()
            }
        } catch (ex: Exception) {
            // something went wrong, handle it as call rejection
            try {
                getCallManager().service?.resumeCall()
            } catch (ignored: Throwable) { }
            terminate()
        }
    }

    /**
     * Drops the foreground notification for a rejected call. Otherwise it refreshes the
     * notification, or opens the call screen when the channel cannot alert.
     */
    fun updateForegroundState(rejected: Boolean) {
        if (rejected) {
            stopForeground(true)
        } else {
            if (isVoipChannelEnabled) {
                updateCallNotification()
            } else {
                try {
                    openCallScreen()
                } catch (ex: PendingIntent.CanceledException) {
                    try {
                        getCallManager().service?.muteMicrophone()
                    } catch (ignored: Throwable) { }
                }
            }
        }
    }

    private fun showIncomeCallNotification() {
        val builder = buildCallNotification()

        // setWhen(0) with setShowWhen(false) hides the timestamp while the call rings.
        builder.setWhen(0).setShowWhen(false)

        val callStateRejection = Intent(this, VoIpActionsReceiver::class.java).apply {
            action = ACTION_CONTROL_CALL_END
        }
        // The reject and answer broadcasts both use request code 0 with FLAG_UPDATE_CURRENT.
        // PendingIntent matching includes the intent action, so these two stay separate entries.
        builder.addAction(
            R.drawable.ic_voip_end_call_24dp_white,
            getString(R.string.voip_call_reject),
            PendingIntent.getBroadcast(this, 0, callStateRejection, PendingIntent.FLAG_UPDATE_CURRENT)
        )

        // The answer button only broadcasts the accept action when RECORD_AUDIO is granted.
        // Without it, the button opens the call activity instead.
        val permission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)

        if (permission == PackageManager.PERMISSION_GRANTED) {
            val callStateAcceptance = Intent(this, VoIpActionsReceiver::class.java).apply {
                action = ACTION_CONTROL_CALL_ACCEPT
            }
            builder.addAction(
                R.drawable.ic_voip_call_24dp_white,
                getString(R.string.voip_call_answer),
                PendingIntent.getBroadcast(this, 0, callStateAcceptance, PendingIntent.FLAG_UPDATE_CURRENT)
            )
        } else {
            builder.addAction(
                R.drawable.ic_voip_call_24dp_white,
                getString(R.string.voip_call_answer),
                VoIpCallActivity.getPendingIntent(this, null)
            )
        }

        // Both notifications use VOIP_NOTIFICATION_ID, so each startForeground call replaces the
        // notification shown before.
        startForeground(VOIP_NOTIFICATION_ID, builder.build())
    }

    /**
     * Active or holding shows the in-call notification, and ringing shows the incoming one. Any
     * other state leaves the current notification as it is.
     */
    private fun updateCallNotification() {
        val state = getCallManager().service.callState()
        if (!(state == CALL_STATE_ACTIVE || state == CALL_STATE_HOLDING)) {
            if (state == CALL_STATE_RINGING)
                showIncomeCallNotification()

            return
        }

        showActiveCallNotification()
    }

    private fun showActiveCallNotification() {
        val builder = buildCallNotification()
        val callStateRejection = Intent(this, VoIpActionsReceiver::class.java).apply {
            action = ACTION_CONTROL_CALL_END
        }
        builder.addAction(
            R.drawable.ic_voip_end_call_24dp_white,
            getString(R.string.voip_call_hangup),
            PendingIntent.getBroadcast(this, 0, callStateRejection, PendingIntent.FLAG_UPDATE_CURRENT)
        )

        // The chronometer counts from callStartTime. That value falls back to the current time if
        // the start time was never recorded.
        builder.setWhen(callStartTime).setUsesChronometer(true).setShowWhen(true)

        startForeground(VOIP_NOTIFICATION_ID, builder.build())
    }

    /**
     * Reports every way the activity cannot be shown by throwing PendingIntent.CanceledException,
     * and callers catch exactly that type to fall back to a notification. send() itself can also
     * throw it.
     */
    private fun openCallScreen() {
        if (MiUiHelper.isMiUi()) {
            if (!MiUiHelper.isCustomPermissionGranted(10021, this)) {
                // without this MIUI permission the activity cannot be started from the background
                throw PendingIntent.CanceledException("MIUI OP_BACKGROUND_START_ACTIVITY")
            }
            if (!MiUiHelper.isCustomPermissionGranted(10020, this) && AppRuntime.isKeyguardLocked(
                    this
                )
            ) {
                // without this MIUI permission the activity is not shown over the lock screen
                throw PendingIntent.CanceledException("MIUI OP_SHOW_WHEN_LOCKED")
            }
        }

        val pendingIntent = VoIpCallActivity.getPendingIntent(this, null)
        pendingIntent.send()
    }

    /**
     * The full-screen intent and the content tap both open the call activity. The notification is
     * silent because the ringtone is played separately, and it is ongoing, public on the lock
     * screen and at maximum priority.
     */
    private fun buildCallNotification(): NotificationCompat.Builder {
        val pendingIntent = VoIpCallActivity.getPendingIntent(this, null)
        val builder = NotificationCompat.Builder(this, VOIP_CHANNEL_ID)

        builder.setFullScreenIntent(pendingIntent, true)

        builder.setSmallIcon(R.drawable.ic_voip_notification)
            .setContentTitle(getCallerName())
            .setContentText(getString(R.string.voip_call_direction_in))
            .setContentIntent(pendingIntent)

        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

        builder
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setOngoing(true)
            .setSound(null)
            .setPriority(NotificationCompat.PRIORITY_MAX)

        return builder
    }

    /**
     * Only the headset hook, play and pause keys are handled, and only on key down, so one press
     * is not handled twice. Every exception is swallowed.
     */
    override fun onMediaKey(event: KeyEvent) {
        try {
            val code = event.keyCode
            if (code == KeyEvent.KEYCODE_HEADSETHOOK
                || code == KeyEvent.KEYCODE_MEDIA_PLAY
                || code == KeyEvent.KEYCODE_MEDIA_PAUSE
            ) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    val cs = getCallManager().service.callState()
                    when (cs) {
                        // While ringing, a key press calls holdCall. The in-call notification is
                        // shown only when the call activity is not already on top.
                        CALL_STATE_RINGING -> {
                            getCallManager().service?.holdCall()
                            if (!AppUtils.isTopActivity(this, VoIpCallActivity::class.java)) {
                                showActiveCallNotification()
                            }
                        }
                        // While holding, a key press toggles the microphone mute. If no
                        // AudioManager is available, muted stays false. The new state is sent to
                        // the call activity as EXTRA_MUTE only when that activity is on top.
                        CALL_STATE_HOLDING -> {
                            var muted = false
                            val audioManager = getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                            audioManager?.let {
                                muted = !audioManager.isMicrophoneMute
                                audioManager.isMicrophoneMute = muted
                            }
                            if (AppUtils.isTopActivity(this, VoIpCallActivity::class.java)) {
                                val args = Bundle()
                                args.putBoolean("EXTRA_MUTE", muted)
                                val pendingIntent = VoIpCallActivity.getPendingIntent(this, args)
                                pendingIntent.send()
                            }
                        }
                        else -> {
                            // not supported
                        }
                    }
                }
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Forwards the notification button's action unchanged to the service. onStartCommand then
     * passes it to handleAction.
     */
    class VoIpActionsReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (context == null || intent == null) {
                return
            }

            val commandIntent = Intent(context, VoIpCallService::class.java).apply {
                action = intent.action
            }
            context.startService(commandIntent)
        }
    }

    /**
     * Wraps the base context in the app locale, so getString in the notifications uses that
     * locale.
     */
    override fun attachBaseContext(newBase: Context) {
        val baseContext = HelperFunctions.wrapContextWithLocale(newBase, LocaleSettings.LocaleHelperSettings.getInstance().getLocale())
        super.attachBaseContext(baseContext)
    }

    override fun onCreate() {
        HelperFunctions.wrapContextWithLocale(this, LocaleSettings.LocaleHelperSettings.getInstance().getLocale())
        super.onCreate()

        // getInstance returns this object until onDestroy clears it, and null when the service is
        // not running.
        instance = this
    }

    override fun onDestroy() {
        instance = null
        super.onDestroy()
    }

    companion object {
        private var instance: VoIpCallService? = null

        fun getInstance(): VoIpCallService? = instance

        private const val ACTION_CONTROL_CALL_END = "END_CALL"
        private const val ACTION_CONTROL_CALL_ACCEPT = "ACCEPT_CALL"
        private const val VOIP_CHANNEL_ID = "3"
        private const val VOIP_NOTIFICATION_ID = 424344

        /**
         * These values are compared with the result of callState().
         */
        private const val CALL_STATE_ACTIVE = 4
        private const val CALL_STATE_RINGING = 5
        private const val CALL_STATE_HOLDING = 6

        /**
         * Delay and on times in milliseconds, as taken by Vibrator.vibrate.
         */
        private val vibrationPattern = longArrayOf(750, 500, 750, 500)
    }
}
