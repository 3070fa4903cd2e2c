/*
 * Works through a bound service. connect puts the account into the bind intent and binds once. The
 * binder callback stores the service's interface, registers the incoming listener and calls
 * startCall. disconnect and shutdown unbind. The bound flag guards against binding or unbinding
 * twice, while service tells whether a binder is currently held. Remote errors are only logged.
 */
package com.priravik.priravik.feature.voip

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.priravik.priravik.utils.HelperFunctions
import ru.priravik.tools.Log
import ru.priravik.tools.MobileCellHelper
import ru.priravik.voiplib.VoIpService
import ru.priravik.voiplib.VoIpService2
import ru.priravik.voiplib.VoIpServiceStub
import ru.priravik.voiplib.connection.AbstractVoipListener

/**
 * Keeps the SIP account the server hands over registered: connecting binds [VoIpService] with the
 * account and starts registration, disconnecting unregisters it and releases the service. An
 * incoming call (the service reports the caller's URI) starts [VoIpCallService], which shows it.
 */
class VoIpInteractorImpl(
    private val context: Context,
    mobileCellHelper: MobileCellHelper
) : VoipManager {

    /**
     * Written from the ServiceConnection callbacks and read by isConnected, so the write must be
     * visible to other threads.
     */
    @Volatile
    private var service: VoIpService2? = null

    /**
     * True only after bindService returned true and until unbind; while it is true, connect does
     * nothing.
     */
    private var bound = false

    private val incomingCalls = object : AbstractVoipListener() {
        override fun onMessageReceived(message: String?) {
            context.startService(Intent(context, VoIpCallService::class.java))
        }
    }

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            service = VoIpServiceStub.asInterface(binder)
            // A failure here is only logged; service stays set, so isConnected still reports true.
            try {
                service?.registerCallback(incomingCalls)
                service?.startCall()
            } catch (t: Throwable) {
                Log.et(TAG, t.toString())
            }
        }

        // Only service is cleared; bound stays true, so the binding is kept and onServiceConnected
        // runs again once the system restarts the service.
        override fun onServiceDisconnected(name: ComponentName?) {
            service = null
        }

        override fun onNullBinding(name: ComponentName?) {
            // The service could not start the SIP stack with this account.
            unbind()
        }
    }

    /**
     * The parameters are, in order, the SIP login, password, registrar and STUN server. The
     * account of the first bind stays until the service is released.
     */
    override fun connect(uid: String, token: String, sip: String, password: String) {
        if (bound) {
            return
        }
        val intent = Intent(context, VoIpService::class.java)
            .putExtra(VoIpService.EXTRA_SIP_USER_AGENT, HelperFunctions.getUserAgentAscii())
            .putExtra(VoIpService.EXTRA_SIP_LOGIN, uid)
            .putExtra(VoIpService.EXTRA_SIP_PASSWORD, token)
            .putExtra(VoIpService.EXTRA_SIP_REG_ADDR, sip)
            .putExtra(VoIpService.EXTRA_SIP_STUN_ADDR, password)
        // When bindService returns false, bound stays false and a later connect tries again.
        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
    }

    override fun disconnect() {
        try {
            // hangUp errors are logged and the unbind still runs.
            service?.hangUp()
        } catch (t: Throwable) {
            Log.et(TAG, t.toString())
        }
        unbind()
    }

    override fun isConnected(): Boolean {
        return service != null
    }

    /**
     * Unlike disconnect, releases the service without calling hangUp.
     */
    override fun shutdown() {
        unbind()
    }

    /**
     * bound is cleared before unbindService and runCatching swallows any exception from it, so a
     * repeated call only clears service.
     */
    private fun unbind() {
        if (bound) {
            bound = false
            runCatching { context.unbindService(connection) }
        }
        service = null
    }

    companion object {
        private const val TAG = "VoIP"
    }
}
