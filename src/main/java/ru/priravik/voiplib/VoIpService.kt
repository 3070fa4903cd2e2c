/*
 * Runs a bound Android service that wraps a pjsua2 SIP core and exposes it to clients through a
 * binder stub. onBind builds and starts a SipCore from the binding intent's extras, and returns
 * the binder only if that succeeds. Binder calls and network changes reach the SIP account mostly
 * by posting work to broadcastHandler. Events go back to clients through the notify methods, which
 * share one broadcast pattern over the RemoteCallbackList. onDestroy tears down the core and ends
 * the process.
 */
package ru.priravik.voiplib

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Process
import android.os.RemoteCallbackList
import org.pjsip.pjsua2.IpChangeParam
import org.pjsip.pjsua2.pjsip_status_code
import org.pjsip.pjsua2.pjsua_state
import ru.priravik.tools.Log
import ru.priravik.voiplib.connection.NetworkMonitor
import kotlin.system.exitProcess

class VoIpService : Service() {
    /**
     * Assigned in the init block. onCreate creates the handler and network monitor only when this
     * is true.
     */
    private val libLoaded: Boolean

    /**
     * Created on each onBind. It is null if initialize threw, and set to null again in onDestroy.
     */
    private var sipCore: SipCore? = null

    /**
     * RemoteCallbackList drops clients whose process has died. Each beginBroadcast must be paired
     * with finishBroadcast before the next broadcast starts.
     */
    private val callbacks = RemoteCallbackList<VoIpCallback>()

    /**
     * Created in onCreate with no Looper argument, so it uses the looper of the thread that ran
     * onCreate.
     */
    lateinit var broadcastHandler: Handler

    private lateinit var netMonitor: NetworkMonitor

    private val binder = object : VoIpServiceStub() {
        override fun startCall() {
            // Acts only when the account reports that registration is configured. It starts the
            // network monitor, then posts the registration to the handler.
            sipCore?.account()?.takeIf { it.isRegistrationConfigured() }?.let {
                netMonitor.start()
                broadcastHandler.post {
                    sipCore?.account()?.setRegistration(true)
                }
            }
        }

        override fun registerCallback(callback: VoIpCallback?) {
            callback?.let { callbacks.register(it) }
            Log.it(TAG, "Register callback")
        }

        override fun unregisterCallback(callback: VoIpCallback?) {
            callback?.let { callbacks.unregister(it) }
            Log.it(TAG, "Unregister callback")
        }

        override fun placeCall(login: String, password: String, registrar: String) {
            broadcastHandler.post {
                sipCore?.placeCall(login, password, registrar)
            }
        }

        override fun holdCall() {
            sipCore?.account()?.acceptCall()
        }

        override fun resumeCall() {
            sipCore?.account()?.hangup()
        }

        override fun toggleSpeaker() {
            Log.wt(TAG, "AUDIO CONFIG")
            broadcastHandler.post {
                val count = callbacks.beginBroadcast()
                for (i in 0 until count) {
                    try {
                        callbacks.getBroadcastItem(i).onCallStarted()
                    } catch (ignored: Throwable) {
                    }
                }
                callbacks.finishBroadcast()
            }
        }

        override fun sendDtmf(digit: String) {
            sipCore?.account()?.sendDtmf(digit)
        }

        override fun hangUp() {
            // Mirrors startCall and acts only while registered. It stops the monitor, then posts
            // the unregistration.
            sipCore?.account()?.takeIf { it.isRegistered() }?.let {
                netMonitor.stop()
                broadcastHandler.post {
                    sipCore?.account()?.setRegistration(false)
                }
            }
        }

        override fun acceptCall() {
            sipCore?.account()?.startRinging()
        }

        override fun muteMicrophone() {
            sipCore?.account()?.hangup(pjsip_status_code.PJSIP_SC_BUSY_HERE)
        }

        override fun getState(): Int {
            // Falls back to 1 when there is no core, account or call state. onNetworkChanged
            // compares this value with 2.
            return sipCore?.account()?.getCallState()?.get() ?: 1
        }
    }

    fun onNetworkChanged() {
        Log.wt(TAG, "NETWORK CHANGED!")
        // When disconnected, clients are told and the SIP stack is left alone.
        if (!netMonitor.isConnected) {
            notifyNetworkLost()
            return
        }
        // At state 2 or above, the IP change is handled after a 300 ms delay, with restartListener
        // false so the existing listener is not restarted. Below 2, for example the fallback 1
        // from getState, startCall tries registration again.
        if (binder.state >= 2) {
            broadcastHandler.postDelayed({
                try {
                    sipCore?.let { endpoint ->
                        val parms = IpChangeParam()
                        parms.restartListener = false
                        endpoint.handleIpChange(parms)
                    }
                }catch (e: Exception) {
                    // Errors from handleIpChange go to clients rather than escaping the posted
                    // runnable.
                    notifyError(e)
                }
            }, 300)
        } else {
            binder.startCall()
        }
    }

    fun notifyNetworkAvailable() {
        broadcastHandler.post {
            // Each notify method uses this pattern. It takes a snapshot of the count, wraps each
            // callback in try/catch so that a failing client does not stop the others, and always
            // reaches finishBroadcast.
            val count = callbacks.beginBroadcast()
            for (i in 0 until count) {
                val callback = callbacks.getBroadcastItem(i)
                try {
                    callback.onCallEnded()
                } catch (ignored: Throwable) {
                }
            }
            callbacks.finishBroadcast()
        }
    }

    fun notifyNetworkLost() {
        broadcastHandler.post {
            val count = callbacks.beginBroadcast()
            for (i in 0 until count) {
                val callback = callbacks.getBroadcastItem(i)
                try {
                    callback.onCallFailed()
                } catch (ignored: Throwable) {
                }
            }
            callbacks.finishBroadcast()
        }
    }

    fun notifyCallEvent() {
        broadcastHandler.post {
            val count = callbacks.beginBroadcast()
            for (i in 0 until count) {
                val callback = callbacks.getBroadcastItem(i)
                try {
                    callback.onCallConnected()
                } catch (ignored: Throwable) {
                }
            }
            callbacks.finishBroadcast()
        }
    }

    fun notifyError(throwable: Throwable) {
        // Logging happens at once on the calling thread. The broadcast itself is queued on the
        // handler.
        Log.et(TAG, throwable.toString())
        broadcastHandler.post {
            val count = callbacks.beginBroadcast()
            for (i in 0 until count) {
                val callback = callbacks.getBroadcastItem(i)
                try {
                    callback.onStatusChanged(throwable.toString())
                } catch (ignored: Throwable) {
                }
            }
            callbacks.finishBroadcast()
        }
    }

    fun notifyUri(uri: String) {
        broadcastHandler.post {
            val count = callbacks.beginBroadcast()
            for (i in 0 until count) {
                val callback = callbacks.getBroadcastItem(i)
                try {
                    callback.onMessageReceived(uri)
                } catch (ignored: Throwable) {
                }
            }
            callbacks.finishBroadcast()
        }
    }

    fun notifyPeer(peer: String) {
        broadcastHandler.post {
            val count = callbacks.beginBroadcast()
            for (i in 0 until count) {
                val callback = callbacks.getBroadcastItem(i)
                try {
                    callback.onErrorReceived(peer)
                } catch (ignored: Throwable) {
                }
            }
            callbacks.finishBroadcast()
        }
    }

    override fun onCreate() {
        super.onCreate()
        // broadcastHandler and netMonitor are lateinit and are set only here. Code that uses them
        // needs the native library to have loaded.
        if (libLoaded) {
            broadcastHandler = Handler()
            netMonitor = NetworkMonitor(this)
            Log.wt(TAG, "VoIpService - CREATE SERVICE")
        }
        // Any uncaught exception on any thread is passed to notifyError, and then the process
        // exits with status 1.
        Thread.setDefaultUncaughtExceptionHandler { _, ex ->
            notifyError(ex)
            exitProcess(1)
        }
    }

    override fun onDestroy() {
        // Callbacks are killed first, so clients are unregistered before the core is torn down.
        // Teardown errors are ignored, so the process kill below still runs.
        callbacks.kill()
        sipCore?.let { core ->
            try {
                core.libDestroy()
                core.delete()
            } catch (ignored: Throwable) {
            }
        }
        sipCore = null
        super.onDestroy()
        try {
            // Ends the whole hosting process, not just this service.
            Process.killProcess(Process.myPid())
        } catch (ignored: Throwable) {
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        // Any failure while building or initializing the core leaves sipCore null, and onBind then
        // returns null.
        sipCore = try {
            SipCore().also {
                it.initialize(intent.getStringExtra(EXTRA_SIP_USER_AGENT))
            }
        } catch (t: Throwable) {
            null
        }
        // The core is started only when the library is still in INIT state. A missing login,
        // password, registrar or STUN extra makes the !! throw, which is caught, logged, and
        // turned into a null binder.
        if (sipCore?.libGetState() == pjsua_state.PJSUA_STATE_INIT) {
            try {
                sipCore?.start(
                    intent.getStringExtra(EXTRA_SIP_LOGIN)!!,
                    intent.getStringExtra(EXTRA_SIP_PASSWORD)!!,
                    intent.getStringExtra(EXTRA_SIP_REG_ADDR)!!,
                    intent.getStringExtra(EXTRA_SIP_STUN_ADDR)!!,
                    this
                )
            } catch (t: Throwable) {
                Log.et(TAG, t.toString())
                return null
            }
            Log.wt(TAG, "VoIpService - Service binding...")
            return binder
        }
        return null
    }

    companion object {
        private const val TAG: String = "VoIP"

        /**
         * Intent extra keys that onBind reads. Only the user agent may be absent without making
         * the bind fail.
         */
        const val EXTRA_SIP_USER_AGENT: String = "EXTRA_SIP_USER_AGENT"
        const val EXTRA_SIP_LOGIN: String = "EXTRA_SIP_LOGIN"
        const val EXTRA_SIP_PASSWORD: String = "EXTRA_SIP_PASSWORD"
        const val EXTRA_SIP_REG_ADDR: String = "EXTRA_SIP_REG_ADDR"
        const val EXTRA_SIP_STUN_ADDR: String = "EXTRA_SIP_STUN_ADDR"
    }

    init {
        // Runs during construction, before onCreate. A failure to load is recorded as false
        // instead of being thrown.
        libLoaded = try {
            System.loadLibrary("pjsua2")
            true
        } catch (t: Throwable) {
            false
        }
    }
}
