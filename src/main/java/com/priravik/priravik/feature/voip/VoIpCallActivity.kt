/*
 * Shows a full-screen VoIP call screen that can appear over the lock screen and drives it from
 * VoIpCallService. In onStart the activity binds serviceConnection; once bound, updateCallState
 * reads the numeric call state and shows the waiting, ringing or established layout, then
 * registers callListener for later changes. While a connection or answer is pending,
 * scheduleTimeout posts a 7-second check that closes the screen if the expected state has not been
 * reached; onCallConnected, state 6 and onStop cancel it. The callEnded flag is shared by all
 * these paths and decides whether onStop tells the service it has left the foreground.
 */
package com.priravik.priravik.feature.voip

import android.Manifest
import android.app.ActivityOptions
import android.app.KeyguardManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.Chronometer

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.transition.TransitionManager

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.priravik.base.R
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.dialogs.AlertDialogFragment
import com.priravik.priravik.feature.core.BaseActivity2
import com.priravik.priravik.ui.widgets.CustomProgressBar
import com.priravik.priravik.ui.widgets.LogoImageVIew
import com.priravik.priravik.utils.AppRuntime
import com.priravik.priravik.l.fonts.FontManager

import ru.priravik.tools.HandlerExtension
import ru.priravik.voiplib.VoIpCallback
import ru.priravik.voiplib.connection.AbstractVoipListener
import ru.priravik.voiplib.connection.callState
import ru.priravik.voiplib.connection.VoIpServiceConnection

class VoIpCallActivity : BaseActivity2(),
    AlertDialogFragment.Callbacks,
    DialpadDialog.DialpadListener,
    AudioRouteDialog.CallActionListener {

    // region Interface lifecycle
    private lateinit var audioManager: AudioManager
    /**
     * Holds the handler for the single pending timeout, or null; cancelTimeout clears every
     * callback on it and drops it, so scheduling again always replaces the previous check.
     */
    private var timeoutHandler: Handler? = null

    /**
     * Becomes true whenever the screen closes because the call or the service is gone; onStop
     * reads it to skip updateForegroundState(false) for a call that already ended.
     */
    private var callEnded = false

    /**
     * Every failure path here (an error, a null binding or a disconnect) marks the call ended and
     * closes the screen; only a successful connection goes on to updateCallState.
     */
    private val serviceConnection = object : VoIpServiceConnection() {
        override fun onError(error: Throwable) {
            callEnded = true
            finishActivity()
        }

        override fun onNullBinding(name: ComponentName?) {
            callEnded = true
            finishActivity()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            super.onServiceDisconnected(name)
            callEnded = true
            finishActivity()
        }

        override fun onServiceConnected(name: ComponentName?, binder: IBinder) {
            super.onServiceConnected(name, binder)
            // The state is read only while the binding is in effect, because updateCallState
            // queries the bound service and registers a callback on it.
            if (isBound()) {
                updateCallState()
            }
        }
    }

    /**
     * Window setup happens before the layout is set, so the lock-screen and screen-on behaviour
     * applies from the first frame; any exception in the try block closes the activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If we got here without a valid VoIP service, there's nothing sensible to do.
        if (VoIpCallService.getInstance() == null) {
            finish()
            return
        }

        try {
            audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager

            // From Android 8.1 the activity methods replace the deprecated window flags, so each
            // branch covers one side of that API level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setShowWhenLocked(true)
                setTurnScreenOn(true)
            } else {
                @Suppress("DEPRECATION")
                window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
            }

            // On Android 8.0 and later the keyguard is asked to dismiss itself; older versions
            // rely on FLAG_DISMISS_KEYGUARD instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                (getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).requestDismissKeyguard(this, null)
            } else {
                window?.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
            }

            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

            // When the layout cannot be set, onCreate returns before setupButtons, so no click
            // listeners are attached.
            if (!setContentViewSafe(R.layout.activity_voip_call)) return

            setupButtons()
            refreshAuth = false
            resumed = false
        } catch (ise: Exception) {
            // On failure the service call is attempted only if a service is already bound,
            // anything it throws is swallowed, and the activity finishes either way.
            try {
                serviceConnection.service?.resumeCall()
            } catch (_: Throwable) {
            }
            finish()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // Intents from getPendingIntent reach an existing instance here because of
        // FLAG_ACTIVITY_SINGLE_TOP; the microphone mute follows the extra's value, defaulting to
        // false when it cannot be read as a boolean.
        if (intent?.hasExtra("EXTRA_MUTE") == true) {
            audioManager.isMicrophoneMute = intent.getBooleanExtra("EXTRA_MUTE", false)
            try {
                serviceConnection.service?.let {
                    it.toggleSpeaker()
                }
            } catch (_: Throwable) {
            }
        }
    }

    /**
     * Request code 104 is the one used by both the accept button and onPositiveClicked. Only the
     * first result is checked, so an empty grantResults array (an interrupted request) yields null
     * and takes the denial branch.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            104 -> {
                when (grantResults.getOrNull(0)) {
                    PackageManager.PERMISSION_GRANTED -> {
                        AppRuntime.setMicPermissionStatus(-1)
                        acceptCall()
                    }
                    else -> if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                        // The rationale dialog is added only while the activity is not finishing,
                        // and executePendingTransactions shows it at once. Its positive button
                        // asks again, its negative button or a cancel hangs up, and its neutral
                        // button opens the app settings.
                        if (!isFinishing) {
                            val dialog = AlertDialogFragment.newInstance(null, null, null, getString(R.string.voip_mic_permission), getString(R.string.Ok), getString(R.string.Cancel), null, true, 0)
                            val fm = supportFragmentManager
                            try {
                                val tx = fm.beginTransaction()
                                tx.add(dialog, "MIC_RATIONALE_DIALOG")
                                tx.commit()
                                fm.executePendingTransactions()
                            } catch (t: Throwable) {
                            }
                        }
                        AppRuntime.setMicPermissionStatus(-1)
                    } else {
                        // The rationale is no longer offered when the user has refused for good,
                        // so the call is force-ended instead of being left waiting.
                        AppRuntime.setMicPermissionStatus(0)
                        hangUp(true)
                    }
                }
            }
        }
    }

    /**
     * Binding happens on every start and unbinding on every stop, so the service is only held
     * while the screen is visible.
     */
    override fun onStart() {
        super.onStart()

        if (VoIpCallService.getInstance() == null) {
            finishActivity()
            return
        }

        // The service is told the call UI is in the foreground before binding, which pairs with
        // the false sent from onStop.
        VoIpCallService.getInstance()?.updateForegroundState(true)

        hideSystemUi()

        findViewById<AppCompatTextView>(R.id.caller_name).text = VoIpCallService.getInstance()?.getCallerName()

        serviceConnection.bind(this)
    }

    /**
     * The timeout is cancelled before unbinding, so a pending check cannot fire after the
     * connection is released.
     */
    override fun onStop() {
        cancelTimeout()

        serviceConnection.unbind(this)

        // For a call that is still active, the service learns the UI has gone to the background;
        // after the call ended this is skipped.
        if (!callEnded) {
            VoIpCallService.getInstance()?.updateForegroundState(false)
        }

        super.onStop()
    }

    /**
     * Back is swallowed so the call screen can only close through the call flow.
     */
    override fun onBackPressed() {
        // Ignore
    }

    /**
     * The dialog callbacks ignore listenerId because the mic rationale dialog is the only dialog
     * this activity shows with these callbacks.
     */
    override fun onPositiveClicked(listenerId: Int) {
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), 104)
    }

    override fun onCancelled(listenerId: Int) {
        hangUp(true)
    }

    override fun onNegativeClicked(listenerId: Int) {
        hangUp(true)
    }

    /**
     * Opens this app's system details page without keeping it in history or recents, then
     * force-ends the call, since the permission cannot be granted in time.
     */
    override fun onNeutralClicked(listenerId: Int) {
        val appSettingsIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        appSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        appSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        appSettingsIntent.data = Uri.fromParts("package", packageName, null)
        startActivity(appSettingsIntent)
        hangUp(true)
    }

    override fun onDismissed(listenerId: Int) {
    }
    // endregion

    // region DialpadDialog.DialpadListener
    override fun onDigitPressed(digits: String) {
        // DTMF digits go straight to the bound service; with no service nothing is sent, and
        // errors are ignored.
        try {
            serviceConnection.service?.sendDtmf(digits)
        } catch (t: Throwable) {
        }
    }
    // endregion

    // region AudioRouteDialog.CallActionListener
    override fun endCall() {
        try {
            serviceConnection.service?.let {
                it.toggleSpeaker()
            }
        } catch (t: Throwable) {
        }
    }
    // endregion

    private fun scheduleTimeout(expectedState: Int?) {
        // Any earlier check is removed first, so at most one timeout is ever pending.
        cancelTimeout()

        timeoutHandler = Handler(Looper.getMainLooper()).apply {
            postDelayed(
                {
                    // After 7000 ms the current state is compared with expectedState. For example,
                    // accepting schedules 6: if the call is still 5 (ringing) at that moment, the
                    // teardown below runs, and if it is 6 nothing happens. A null expectedState
                    // always tears down.
                    val state = serviceConnection.service.callState()
                    if (expectedState == null || state != expectedState) {
                        try {
                            serviceConnection.service?.unregisterCallback(callListener)
                        } catch (t: Throwable) {
                        }

                        // The listener is unregistered before unbinding so no further callbacks
                        // reach views that are about to go away.
                        serviceConnection.unbind(this@VoIpCallActivity)

                        findViewById<Chronometer>(R.id.call_duration).stop()
                        findViewById<FloatingActionButton>(R.id.button_accept).isEnabled = false
                        findViewById<FloatingActionButton>(R.id.button_reject).isEnabled = false
                        findViewById<FloatingActionButton>(R.id.button_end_call).isEnabled = false

                        // callEnded and finishActivity are set only if the activity is not already
                        // finishing, which avoids a second finish.
                        if (!isFinishing) {
                            callEnded = true
                            finishActivity()
                        }

                        try {
                            serviceConnection.service?.resumeCall()
                        } catch (t: Throwable) {

                        }
                    }
                },
                7000L
            )
        }
    }

    /**
     * Does nothing visible when no timeout is pending; removeCallbacksAndMessages(null) removes
     * every posted runnable on that handler.
     */
    private fun cancelTimeout() {
        timeoutHandler?.removeCallbacksAndMessages(null)
        timeoutHandler = null
    }

    /**
     * Without force, the call is ignored when the service is missing or already ended, so a late
     * tap does nothing. With force, that check is skipped for permission and dialog paths that
     * must always close the call.
     */
    private fun hangUp(force: Boolean) {
        if (!force) {
            val s = VoIpCallService.getInstance()
            if (s == null || s.isEnded()) {
                return
            }
        }
        callEnded = true

        // The timer stops and both button groups hide inside an animated transition, with the
        // loader shown until the screen fades out.
        findViewById<Chronometer>(R.id.call_duration).stop()

        TransitionManager.beginDelayedTransition(findViewById<ConstraintLayout>(R.id.voip_call_main_content))

        findViewById<Group>(R.id.group_in_call_buttons).visibility = View.GONE
        findViewById<Group>(R.id.group_incoming_buttons).visibility = View.GONE

        findViewById<CustomProgressBar>(R.id.loader).visibility = View.VISIBLE

        try {
            serviceConnection.service?.resumeCall()
        } catch (t: Throwable) {
        }

        finishActivity()
    }

    /**
     * Below KitKat immersive mode does not exist, so the method returns; the flags are ORed into
     * the current visibility so existing flags are kept, and any error is ignored.
     */
    private fun hideSystemUi() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return
        try {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

            // Sticky immersive mode with the navigation bar hidden.
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        } catch (t: Throwable) {
        }
    }

    private fun setupButtons() {
        findViewById<FloatingActionButton>(R.id.button_accept).setOnClickListener(object : View.OnClickListener {
            // region View.OnClickListener
            override fun onClick(view: View?) {
                // Accepting needs RECORD_AUDIO; without it the permission request takes over, and
                // acceptCall runs from onRequestPermissionsResult once it is granted.
                if (ContextCompat.checkSelfPermission(this@VoIpCallActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this@VoIpCallActivity, arrayOf(Manifest.permission.RECORD_AUDIO), 104)
                } else {
                    acceptCall()
                }
            } // endregion
        })

        findViewById<FloatingActionButton>(R.id.button_reject).setOnClickListener(object : View.OnClickListener {
            // region View.OnClickListener
            override fun onClick(view: View?) {
                hangUp(false)
            } // endregion
        })

        findViewById<FloatingActionButton>(R.id.button_end_call).setOnClickListener(object : View.OnClickListener {
            // region View.OnClickListener
            override fun onClick(view: View?) {
                hangUp(false)
            } // endregion
        })

        findViewById<AppCompatImageButton>(R.id.button_mute).setOnClickListener(object : View.OnClickListener {
            // region View.OnClickListener
            override fun onClick(view: View) {
                val s = VoIpCallService.getInstance()
                if (s == null || s.isEnded()) {
                    return
                }

                // Toggles the system microphone mute, and the button's selected state mirrors the
                // new muted value.
                val enable = !audioManager.isMicrophoneMute
                audioManager.isMicrophoneMute = enable
                view.isSelected = enable
            } // endregion
        })

        findViewById<AppCompatImageButton>(R.id.button_speaker).setOnClickListener(object : View.OnClickListener {
            // region View.OnClickListener
            override fun onClick(view: View) {
                val s = VoIpCallService.getInstance()
                if (s == null || s.isEnded()) {
                    return
                }

                // During an active call a route chooser dialog is shown; otherwise the
                // speakerphone is toggled directly and the button's selection follows it.
                if (!isFinishing && VoIpCallService.getInstance()?.isInCall() == true) {
                    AudioRouteDialog.show2(supportFragmentManager)
                } else {
                    val enabled = !audioManager.isSpeakerphoneOn
                    audioManager.isSpeakerphoneOn = enabled
                    view.isSelected = enabled
                }
            } // endregion
        })

        findViewById<AppCompatImageButton>(R.id.button_dialpad).setOnClickListener(object : View.OnClickListener {
            // region View.OnClickListener
            override fun onClick(view: View?) {
                if (!isFinishing) {
                    supportFragmentManager.let { fm ->
                        try {
                            // The tag lookup keeps a second dialpad from being added when the
                            // button is tapped again.
                            if (null == fm.findFragmentByTag("DTMF_DIALPAD")) {
                                fm.beginTransaction().let { tx ->
                                    val dialogFragment = DialpadDialog.newInstance()
                                    tx.add(dialogFragment, "DTMF_DIALPAD")
                                    tx.commit()
                                }
                                fm.executePendingTransactions()
                            }
                        } catch (t: Throwable) {
                        }
                    }
                }
            } // endregion
        })

        FontManager.setBold(findViewById<AppCompatTextView>(R.id.caller_name))
        FontManager.setRegular(findViewById<AppCompatTextView>(R.id.call_direction), findViewById<Chronometer>(R.id.call_duration))

        // The info logo is tinted black only when the configured apiKey equals this exact literal.
        if ("priravik" == AppConfig.getInstance().apiKey) {
            findViewById<LogoImageVIew>(R.id.info).setColorFilter(ContextCompat.getColor(this, R.color.BlackColor), PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * The isFinishing guard keeps the many close paths from calling finish twice; the exit uses a
     * fade-out and no enter animation.
     */
    private fun finishActivity() {
        if (!isFinishing) {
            finish()
            overridePendingTransition(0, android.R.anim.fade_out)
        }
    }

    private fun updateCallState() {
        // Only states 4, 5 and 6 keep the screen open and register callListener; any other value
        // finishes the activity and returns before registering.
        val state = serviceConnection.service.callState()

        when (state) {
            4 -> { // call created, waiting for connection
                findViewById<Chronometer>(R.id.call_duration).visibility = View.GONE

                findViewById<CustomProgressBar>(R.id.loader).visibility = View.VISIBLE

                findViewById<Group>(R.id.group_in_call_buttons).visibility = View.GONE
                findViewById<Group>(R.id.group_incoming_buttons).visibility = View.GONE

                // While the call is still connecting, it must reach state 6 within the timeout or
                // the screen closes.
                scheduleTimeout(6)
            }
            5 -> { // incoming call ringing
                findViewById<Chronometer>(R.id.call_duration).visibility = View.GONE

                findViewById<CustomProgressBar>(R.id.loader).visibility = View.GONE

                findViewById<Group>(R.id.group_in_call_buttons).visibility = View.GONE
                findViewById<Group>(R.id.group_incoming_buttons).visibility = View.VISIBLE
            }
            6 -> { // call established
                findViewById<Chronometer>(R.id.call_duration).apply {
                    // The chronometer counts from the service's recorded start time, so reopening
                    // the screen shows the real call length; with no service it falls back to 0.
                    base = VoIpCallService.getInstance()?.callStartElapsedTime ?: 0L
                    start()
                }
                findViewById<Chronometer>(R.id.call_duration).visibility = View.VISIBLE

                findViewById<CustomProgressBar>(R.id.loader).visibility = View.GONE

                findViewById<Group>(R.id.group_incoming_buttons).visibility = View.GONE
                findViewById<Group>(R.id.group_in_call_buttons).visibility = View.VISIBLE

                // The listener's onCallStarted is invoked directly so the mute and speaker icons
                // match the current audio state when the screen opens mid-call.
                callListener.onCallStarted()

                cancelTimeout()
            }
            else -> {
                finishActivity()
                return
            }
        }

        try {
            serviceConnection.service?.registerCallback(callListener)
        } catch (t: Throwable) {
            finishActivity()
        }
    }

    private fun acceptCall() {
        // After accepting, the call must reach state 6 within the timeout; the incoming buttons
        // hide and the loader shows until onCallConnected arrives.
        scheduleTimeout(6)

        TransitionManager.beginDelayedTransition(findViewById<ConstraintLayout>(R.id.voip_call_main_content))

        findViewById<Group>(R.id.group_incoming_buttons).visibility = View.GONE
        findViewById<CustomProgressBar>(R.id.loader).visibility = View.VISIBLE

        try {
            serviceConnection.service?.holdCall()
        } catch (t: Throwable) {
        }
    }

    // region Call listener
    private val callListener: VoIpCallback = object : AbstractVoipListener() {
        // UI work is posted through HandlerExtension rather than run inside the callback itself.
        override fun onCallStarted() {
            HandlerExtension.post {
                findViewById<AppCompatImageButton>(R.id.button_mute).isSelected = audioManager.isMicrophoneMute

                val s = VoIpCallService.getInstance()
                if (s != null && s.isInCall()) {
                    // Bluetooth SCO wins over the speakerphone when choosing the icon, and only
                    // the Bluetooth case marks the button selected.
                    if (audioManager.isBluetoothScoOn) {
                        findViewById<AppCompatImageButton>(R.id.button_speaker).setImageResource(R.drawable.ic_bluetooth_white_24dp)
                        findViewById<AppCompatImageButton>(R.id.button_speaker).isSelected = true
                    } else if (audioManager.isSpeakerphoneOn) {
                        findViewById<AppCompatImageButton>(R.id.button_speaker).setImageResource(R.drawable.ic_voip_speaker_24dp_white)
                        findViewById<AppCompatImageButton>(R.id.button_speaker).isSelected = false
                    } else {
                        findViewById<AppCompatImageButton>(R.id.button_speaker).setImageResource(R.drawable.ic_phone_in_talk_white_24dp)
                        findViewById<AppCompatImageButton>(R.id.button_speaker).isSelected = false
                    }
                } else {
                    // Outside an active call the speaker icon is always used, and its selection
                    // reflects whether the speakerphone is on.
                    findViewById<AppCompatImageButton>(R.id.button_speaker).setImageResource(R.drawable.ic_voip_speaker_24dp_white)
                    findViewById<AppCompatImageButton>(R.id.button_speaker).isSelected = audioManager.isSpeakerphoneOn
                }
            }
        }

        // The connection cancels the pending timeout, swaps the loader for the in-call controls,
        // and starts the timer from the service's start time, or from 0 without a service.
        override fun onCallConnected() {
            HandlerExtension.post {
                cancelTimeout()

                TransitionManager.beginDelayedTransition(findViewById<ConstraintLayout>(R.id.voip_call_main_content))

                findViewById<Chronometer>(R.id.call_duration).visibility = View.VISIBLE

                findViewById<Group>(R.id.group_in_call_buttons).visibility = View.VISIBLE
                findViewById<Group>(R.id.group_incoming_buttons).visibility = View.GONE

                findViewById<CustomProgressBar>(R.id.loader).visibility = View.GONE

                findViewById<Chronometer>(R.id.call_duration).base =
                    VoIpCallService.getInstance()?.callStartElapsedTime ?: 0L
                findViewById<Chronometer>(R.id.call_duration).start()
            }
        }

        // A failed call cancels the timeout and stops the timer before closing, so nothing fires
        // after the screen is gone.
        override fun onCallFailed() {
            HandlerExtension.post {
                cancelTimeout()
                findViewById<Chronometer>(R.id.call_duration).stop()
                finishActivity()
            }
        }
    }
    // endregion

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the screen, and SINGLE_TOP with
         * REORDER_TO_FRONT reuses a running instance through onNewIntent. The fixed request code 0
         * with FLAG_UPDATE_CURRENT means each call updates the extras of the same PendingIntent
         * rather than creating a new one.
         */
        fun getPendingIntent(context: Context, params: Bundle?) : PendingIntent {
            val intent = Intent(context, VoIpCallActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            if (params != null) {
                intent.putExtras(params)
            }
            val anim = ActivityOptions.makeCustomAnimation(context, android.R.anim.fade_in, android.R.anim.fade_out).toBundle()
            return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT, anim)
        }
    }
}
