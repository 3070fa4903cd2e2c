/*
 * Binds only long enough to promote the tracking service to the foreground: on connection it takes
 * the service from its local binder, starts it as foreground and then unbinds.
 */
package com.priravik.priravik.feature.services.tracking

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder

class TrackingServiceConnection(private val context: Context) : ServiceConnection {

    override fun onServiceConnected(name: ComponentName?, service: IBinder) {
        (service as? TrackingService.LocalBinder)?.getService()?.startAsForeground()
        context.unbindService(this)
    }

    override fun onServiceDisconnected(name: ComponentName?) {

    }
}
