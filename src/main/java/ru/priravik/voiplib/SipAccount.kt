/*
 * Wraps a pjsua2 account so that native registration and call callbacks only send messages to a
 * Handler on the service's broadcast looper. On that looper, handleMessage changes one integer
 * call state and notifies the service. Call operations the app asks for (ringing, answer, hangup)
 * are posted to the same handler as task objects, so they and the state changes run in queue order
 * on one thread. The state decides what happens next: onIncomingCall takes a call only in state 3,
 * and dropping to 1 from a call state hangs that call up. The service is held weakly, so its
 * notifications are skipped once it is gone.
 */
package ru.priravik.voiplib

import android.os.Handler
import android.os.Message
import ru.priravik.tools.Log
import ru.priravik.voiplib.connection.describeState
import ru.priravik.voiplib.connection.TonePlayer
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger
import org.pjsip.pjsua2.Account
import org.pjsip.pjsua2.OnIncomingCallParam
import org.pjsip.pjsua2.OnRegStateParam
import org.pjsip.pjsua2.pjsip_inv_state
import org.pjsip.pjsua2.pjsip_role_e
import org.pjsip.pjsua2.pjsip_status_code

class SipAccount(srv: VoIpService) : Account(), Handler.Callback {
    /**
     * Message codes read by handleMessage; VoIpCall sends several of them to the same handler.
     */
    companion object {
        internal const val MSG_REG_STATUS = 0
        internal const val MSG_INCOMING_CALL = 1
        internal const val MSG_CALL_START_REQUIRED = 2
        internal const val MSG_CALL_MEDIA_STATE = 3
        internal const val MSG_HANGUP = 4
        internal const val MSG_ERROR = 5
    }

    interface CallStateHolder {
        fun setState(state: Int)
        fun get(): Int
    }

    /**
     * Atomic because native callbacks and other threads read it through getCallState while
     * handleMessage writes it; the shown code uses values 0 to 6.
     */
    private val stateCounter = AtomicInteger(0)
    private val callState: CallStateHolder = object : CallStateHolder {
        override fun get() = stateCounter.get()
        override fun setState(state: Int) {
            val prevState = stateCounter.getAndSet(state)
            val oldStateDesc = prevState.describeState()
            val newStateDesc = state.describeState()
            Log.it("VoIP", "STATE: $oldStateDesc -> $newStateDesc")

            // Example: losing registration (1) while ringing, answering or talking (4, 5 or 6)
            // hangs the call up; the nested setState(4) from hangup does not re-enter this branch
            // because 4 is not 1.
            if (state == 1 && prevState > 3) {
                hangup()
                // hangup() moves the state to 4; the unregistered state is kept.
                stateCounter.set(state)
            }
        }
    }

    private val serviceRef = WeakReference(srv)
    /**
     * Throws when the service has no broadcast handler (its library did not load), so
     * construction fails then.
     */
    private val handler = Handler(srv.broadcastHandler.looper, this)
    /**
     * Set when MSG_INCOMING_CALL is handled and cleared after native deletion by MSG_HANGUP;
     * startRinging, acceptCall and hangup do nothing while it is null.
     */
    private var call: VoIpCall? = null
    private var audioSession: TonePlayer? = null
    /**
     * With the default empty filter, onIncomingCall takes no calls at all.
     */
    private var callerFilter: String = ""

    fun setCallerFilter(callerFilter: String) {
        this.callerFilter = callerFilter
    }

    /**
     * Native DTMF errors are dropped; local tones play only once startRinging has created a
     * TonePlayer.
     */
    fun sendDtmf(digits: String) {
        call?.let {
            runCatching { it.dialDtmf(digits) }
        }
        audioSession?.playDigits(digits)
    }

    fun startRinging() {
        call?.let {
            try {
                handler.post(RingingTask(it))
                audioSession = TonePlayer()
                callState.setState(5)
                serviceRef.get()?.notifyPeer("TAXI")
            } catch (e: Exception) {
                serviceRef.get()?.notifyError(e)
                // Any failure here, including one in the service callback, ends the call through
                // the usual MSG_HANGUP cleanup.
                handler.sendEmptyMessage(MSG_HANGUP)
            }
        }
    }

    fun acceptCall() {
        call?.also {
            try {
                callState.setState(4)
                serviceRef.get()?.notifyNetworkAvailable()
                val ci = it.info

                // Only an incoming call still in the early phase is answered; state 4 is set
                // either way.
                if (ci.role == pjsip_role_e.PJSIP_ROLE_UAS && ci.state == pjsip_inv_state.PJSIP_INV_STATE_EARLY) {
                    handler.post(AnswerTask(it))
                }
            } catch (e: Exception) {
                serviceRef.get()?.notifyError(e)
                handler.sendEmptyMessage(MSG_HANGUP)
            }
        }
    }

    fun getCallState(): CallStateHolder {
        return callState
    }

    fun hangup(status: pjsip_status_code = pjsip_status_code.PJSIP_SC_DECLINE) {
        call?.let {
            try {
                // Drops queued ringing or answer tasks and pending messages so none of them runs
                // after the hangup task.
                handler.removeCallbacksAndMessages(null)
                callState.setState(4)
                handler.post(HangupTask(it, status))
            } catch (e: Exception) {
                serviceRef.get()?.notifyError(e)
                handler.sendEmptyMessage(MSG_HANGUP)
            }
        }
    }

    fun isRegistered(): Boolean = runCatching {
        info.regIsActive
    }.getOrDefault(false)

    fun isRegistrationConfigured(): Boolean = runCatching {
        info.regIsConfigured
    }.getOrDefault(false)

    override fun handleMessage(msg: Message): Boolean {
        try {
            when (msg.what) {
                MSG_REG_STATUS -> {
                    // arg1 is 1 when the register response was 200 OK, and arg2 is 1 when the
                    // registration is active; example: OK and active in state 5 keeps 5, OK and
                    // inactive gives 0, a failure gives 1.
                    if (msg.arg1 == 1) {
                        if (msg.arg2 == 1) {
                            if (callState.get() < 3) callState.setState(3)
                        } else {
                            callState.setState(0)
                        }
                    } else {
                        callState.setState(1)
                    }
                }
                MSG_INCOMING_CALL -> {
                    call = msg.obj as VoIpCall
                    callState.setState(5)
                    val uri = call?.info?.remoteUri ?: ""
                    serviceRef.get()?.notifyUri(uri)
                }

                MSG_CALL_MEDIA_STATE -> {
                    callState.setState(6)
                    serviceRef.get()?.notifyCallEvent()
                }

                // Releases tones and the native call, then returns to state 3 so onIncomingCall
                // accepts the next call, or keeps a state below 3 when not registered.
                MSG_HANGUP -> {
                    // Example: hanging up from 6 returns to 3, while from 1 the state goes 1, 4,
                    // 1; the brief 4 makes onIncomingCall ignore calls during cleanup.
                    val idleState = if (callState.get() < 3) callState.get() else 3
                    callState.setState(4)
                    audioSession?.release()
                    audioSession = null
                    serviceRef.get()?.notifyNetworkLost()
                    call?.delete()
                    call = null
                    callState.setState(idleState)
                }

                MSG_ERROR -> {
                    callState.setState(1)
                    // A message object that is not a Throwable is replaced by a generic exception.
                    val err = msg.obj as? Throwable ?: Exception("Unknown VoIP error")
                    serviceRef.get()?.notifyError(err)
                }
            }
        } catch (e: Throwable) {
            serviceRef.get()?.notifyError(e)
        }
        return true
    }

    override fun onIncomingCall(prm: OnIncomingCallParam?) {
        // Runs on a native thread; outside state 3 the call is not taken.
        if (callState.get() != 3) return
        val filter = callerFilter
        val address = try { prm!!.rdata!!.srcAddress!! } catch (e: Throwable) { null }
        val addr = address ?: ""

        try {
            // Case-sensitive substring match on the source address; an unreadable address becomes
            // empty and matches no non-empty filter.
            if (filter.isNotEmpty() && addr.contains(filter, ignoreCase = false)) {
                val id = prm!!.callId
                val call = VoIpCall(this@SipAccount, id, handler)
                handler.obtainMessage(MSG_INCOMING_CALL, call).sendToTarget()
            } else return
        } catch (e: Exception) {
            handler.obtainMessage(MSG_ERROR, e).sendToTarget()
        }

    }

    override fun onRegState(prm: OnRegStateParam?) {
        try {
            // Reads regIsActive on the callback thread and passes it to the handler as arg2.
            if (prm?.code == pjsip_status_code.PJSIP_SC_OK) {
                val active = info.regIsActive
                val msg = Message.obtain(handler, MSG_REG_STATUS, 1, if (active) 1 else 0)
                msg.sendToTarget()
            } else {
                val msg = Message.obtain(handler, MSG_REG_STATUS, 0, 0)
                msg.sendToTarget()
            }
        }  catch (e: Throwable) {
            serviceRef.get()?.notifyError(e)
            val msg = Message.obtain(handler, MSG_REG_STATUS, 0, 0)
            msg.sendToTarget()
        }
    }

    override fun setRegistration(renew: Boolean) {
        try {
            // Raises only states 0 and 1 to 2, so renewing during a call keeps the call state.
            if (renew && callState.get() < 2) callState.setState(2)
            super.setRegistration(renew)
        } catch (e: Exception) {
            serviceRef.get()?.notifyError(e)
        }
    }
}
