/*
 * Keeps a client's binding to VoIpService. bind asks the system to connect, and onServiceConnected
 * then stores the binder wrapped by VoIpServiceStub.asInterface. service is null before that and
 * again after a disconnect or an unbind.
 */
package ru.priravik.voiplib.connection

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import ru.priravik.voiplib.VoIpService
import ru.priravik.voiplib.VoIpService2
import ru.priravik.voiplib.VoIpServiceStub

/**
 * Binds a client to VoIpService and holds the service interface while connected; a failed bind is
 * reported through onError.
 */
abstract class VoIpServiceConnection : ServiceConnection {

    var service: VoIpService2? = null
        private set

    /**
     * True only after bindService has returned true and before unbind runs. unbind checks it, so
     * unbindService is called once per successful bind.
     */
    private var bindRequested = false

    /**
     * Reflects a live connection, not a pending one: it stays false between bind and
     * onServiceConnected.
     */
    fun isBound(): Boolean = service != null

    fun bind(context: Context) {
        try {
            // BIND_AUTO_CREATE starts the service if it is not already running.
            bindRequested = context.bindService(Intent(context, VoIpService::class.java), this, Context.BIND_AUTO_CREATE)
            if (!bindRequested) {
                onError(IllegalStateException("VoIpService cannot be bound"))
            }
        } catch (t: Throwable) {
            onError(t)
        }
    }

    fun unbind(context: Context) {
        if (bindRequested) {
            bindRequested = false
            // Any exception from unbindService is swallowed, so service is still cleared below.
            runCatching { context.unbindService(this) }
        }
        service = null
    }

    abstract fun onError(error: Throwable)

    override fun onServiceConnected(name: ComponentName?, binder: IBinder) {
        service = VoIpServiceStub.asInterface(binder)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        // Only the interface is dropped here; bindRequested stays true, so a later unbind still
        // releases the binding.
        service = null
    }
}
