/*
 * Watches connectivity for a VoIpService and calls its onNetworkChanged when the network is lost
 * or switches to another one. The strategy is fixed at construction: a NetworkCallback on API 21
 * and later, a connectivity broadcast receiver before that. The monitoring flag guards start and
 * stop, so repeated calls do nothing. The flag changes only after the underlying call succeeds.
 */
package ru.priravik.voiplib.connection

import android.annotation.TargetApi
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build

import java.lang.ref.WeakReference

import ru.priravik.voiplib.VoIpService

class NetworkMonitor(srv: VoIpService) {

    /**
     * Held weakly so the monitor does not keep the service alive; once it is gone, start and stop
     * do nothing and leave the flag unchanged, and no changes are reported.
     */
    private val serviceRef = WeakReference(srv)
    private var monitoring = false

    private val monitor: NetworkChangeListener = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        NetworkCallbackMonitor() else BroadcastNetworkMonitor()

    fun stop() {
        if (monitoring) {
            serviceRef.get()?.let { context ->
                try {
                    monitor.stop(context)
                    monitoring = false
                } catch (e: Throwable) {
                }
            }
        }
    }

    fun start() {
        if (!monitoring) {
            serviceRef.get()?.let { context ->
                try {
                    monitor.start(context)
                    monitoring = true
                } catch (e: Throwable) {
                }
            }
        }
    }

    val isConnected : Boolean
    get() = monitor.isConnected()

    private interface NetworkChangeListener {
        fun start(context: Context)
        fun stop(context: Context)
        fun isConnected(): Boolean
    }

    @TargetApi(21)
    private inner class NetworkCallbackMonitor : ConnectivityManager.NetworkCallback(),
            NetworkChangeListener {

        /**
         * A request with both transport types matches networks that use either cellular or Wi-Fi.
         */
        private val networkRequest = NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build()

        // Hash code of the last available network; 0 after the network is lost
        private var lastNetworkId: Int? = null

        override fun start(context: Context) {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            cm?.registerNetworkCallback(networkRequest, this)
        }

        override fun stop(context: Context) {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            cm?.unregisterNetworkCallback(this)
        }

        /**
         * Null before any network and 0 after a loss both read as disconnected; otherwise the
         * stored hash code must be above zero.
         */
        override fun isConnected() = (lastNetworkId ?: 0) > 0

        /**
         * Example: a first network with hash 42 stores 42 without a report; another callback for
         * 42 changes nothing; onLost sets 0 and reports; a later network 42 differs from 0, so it
         * is reported and stored.
         */
        override fun onAvailable(network: Network) {
            try {
                val id = network.hashCode()
                if (lastNetworkId == null || id != lastNetworkId) {
                    // The first network seen is not reported as a change
                    if (lastNetworkId != null) {
                        serviceRef.get()?.onNetworkChanged()
                    }
                    lastNetworkId = network.hashCode()
                }
            } catch (e: Throwable) {
            }
        }

        /**
         * Every loss is reported, even a loss of a network other than the stored one.
         */
        override fun onLost(network: Network) {
            lastNetworkId = 0
            serviceRef.get()?.onNetworkChanged()
        }
    }

    @TargetApi(16)
    private inner class BroadcastNetworkMonitor : BroadcastReceiver(), NetworkChangeListener {

        private var lastExtraInfo = ""
        // Kept apart from lastExtraInfo, which holds the last network through a loss so that the
        // reconnect is reported.
        private var connected = false

        /**
         * Registration and unregistration both use the application context, so stop removes the
         * same registration that start made.
         */
        override fun start(context: Context) {
            context.applicationContext.registerReceiver(this, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
        }

        override fun stop(context: Context) {
            context.applicationContext.unregisterReceiver(this)
        }

        override fun isConnected(): Boolean {
            return connected
        }

        /**
         * A connected network with non-null extra info triggers onNetworkChanged only after some
         * extra info has been recorded. Until then, the else branch just records the active
         * network's extra info, so the first network is not reported. A loss leaves the recorded
         * info in place.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            if ("android.net.conn.CONNECTIVITY_CHANGE" != intent?.action)
                return
            val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val active = cm?.activeNetworkInfo
            connected = active?.isConnected == true
            if (active != null && active.isConnectedOrConnecting
                    && !"".equals(lastExtraInfo, ignoreCase = true)) {
                val info = active.extraInfo
                if (info != null && active.isConnected) {
                    serviceRef.get()?.onNetworkChanged()
                }
                lastExtraInfo = info ?: ""
            } else if ("".equals(lastExtraInfo, ignoreCase = true)) {
                lastExtraInfo = active?.extraInfo ?: ""
            }
        }
    }
}
