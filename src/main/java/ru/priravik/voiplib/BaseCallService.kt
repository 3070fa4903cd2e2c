/*
 * Binds the VoIP service when started. Once connected, it registers a peer listener and the
 * subclass's call listener, then asks the service to accept the call. The subclass reports
 * progress through the protected handle methods: these change audio focus or audio mode, or stop
 * the service when the call is over. onDestroy undoes the setup: ringtone, callbacks, binding,
 * audio focus. ended is never cleared, so one instance follows only one call.
 */
package ru.priravik.voiplib

import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import ru.priravik.tools.Log
import ru.priravik.voiplib.connection.AbstractVoipListener
import ru.priravik.voiplib.connection.DeviceControllers
import ru.priravik.voiplib.connection.VoIpServiceConnection

/**
 * App-side service that follows one incoming call: it binds [VoIpService], registers the
 * subclass's [callListener] and calls [startCall] once connected. The subclass shows the call to
 * the user and hands the call events back through the handleCall* methods.
 */
abstract class BaseCallService : Service() {

    /**
     * Tied to the main Looper; getMainHandler hands it out so that work arriving on binder
     * callback threads can move to the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Written by the peer listener on a binder thread and read from other threads.
     */
    @Volatile
    private var callerName: String? = null

    private var inCall = false

    /**
     * Set once the call is over and never reset; isInCall and isEnded both read it.
     */
    private var ended = false

    /**
     * All three connection failure paths end the call through handleCallFailed: an error, a null
     * binding and a lost service.
     */
    private val callManager = object : VoIpServiceConnection() {
        override fun onError(error: Throwable) {
            Log.et(TAG, error.toString())
            handleCallFailed()
        }

        override fun onNullBinding(name: ComponentName?) {
            handleCallFailed()
        }

        override fun onServiceConnected(name: ComponentName?, binder: IBinder) {
            super.onServiceConnected(name, binder)
            try {
                // Both listeners are registered before startCall, so events sent once the call is
                // accepted already have a receiver. A RemoteException from a dead service process
                // lands in the catch and ends the call.
                service?.registerCallback(peerListener)
                service?.registerCallback(callListener)
                startCall()
            } catch (t: Throwable) {
                Log.et(TAG, t.toString())
                handleCallFailed()
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            super.onServiceDisconnected(name)
            handleCallFailed()
        }
    }

    /**
     * Receives the name of the calling peer, which the VoIP service reports once ringing starts.
     */
    private val peerListener: VoIpCallback = object : AbstractVoipListener() {
        override fun onErrorReceived(error: String?) {
            // Whatever string arrives through onErrorReceived is stored as the caller name,
            // replacing any earlier one. A null value makes getCallerName fall back to the app
            // label.
            callerName = error
        }
    }

    /**
     * Call events of the VoIP service; registered as soon as the service is connected.
     */
    protected abstract val callListener: VoIpCallback

    protected abstract fun stopRingtone()

    fun getMainHandler(): Handler = mainHandler

    fun getCallManager(): VoIpServiceConnection = callManager

    /**
     * The peer name reported by the VoIP service, or the app name until it has arrived.
     */
    fun getCallerName(): String = callerName ?: applicationInfo.loadLabel(packageManager).toString()

    /**
     * True once the call media is connected, until the call ends.
     */
    fun isInCall(): Boolean = inCall && !ended

    fun isEnded(): Boolean = ended

    /**
     * Tells the VoIP service to ring the incoming call (180 Ringing).
     */
    protected open fun startCall() {
        // Does nothing while the service is not connected, because service is null then.
        callManager.service?.acceptCall()
    }

    /**
     * The call was answered: audio focus moves from the ringtone to the call.
     */
    protected fun handleCallEnded() {
        // Takes call audio focus through the shared DeviceControllers.audioFocus; onDestroy
        // abandons it.
        DeviceControllers.audioFocus.requestCallFocus(this)
    }

    /**
     * The call media is connected.
     */
    protected fun handleCallConnected() {
        // Switches the audio system to communication mode for two-way voice. If no AudioManager is
        // returned, this step is skipped.
        inCall = true
        (getSystemService(Context.AUDIO_SERVICE) as? AudioManager)?.mode = AudioManager.MODE_IN_COMMUNICATION
    }

    /**
     * The call is over (hung up, declined or lost): the service stops.
     */
    protected fun handleCallFailed() {
        // ended is set before stopping, so isInCall is false for any event that arrives before
        // onDestroy. This method can run more than once, for example after an error followed by a
        // disconnect.
        ended = true
        inCall = false
        // Also removes the foreground notification.
        stopForeground(true)
        stopSelf()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Repeated start commands reuse the existing binding instead of binding again.
        if (!callManager.isBound()) {
            callManager.bind(this)
        }
        // The service is not restarted with a null intent if its process is killed.
        return START_NOT_STICKY
    }

    /**
     * The service is only started; clients cannot bind to it.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        // The ringtone stops first in every case. Removing a callback may throw once the service
        // process is gone; that is ignored so that unbinding and releasing focus still run.
        stopRingtone()
        try {
            callManager.service?.unregisterCallback(callListener)
            callManager.service?.unregisterCallback(peerListener)
        } catch (ignored: Throwable) {
        }
        callManager.unbind(this)
        DeviceControllers.audioFocus.abandonFocus(this)
        super.onDestroy()
    }

    companion object {
        private const val TAG = "VoIP"
    }
}
