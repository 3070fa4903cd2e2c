/*
 * Tracks whether the device has a Wi-Fi or cellular connection and pushes changes to registered
 * observers. On construction it reads the current state and registers a system network callback on
 * Lollipop and newer, or a connectivity broadcast receiver on older versions. Each system event
 * launches a coroutine that re-checks availability under a mutex shared with observer
 * registration. Observers hear only about changes to the stored flag, and each check also writes
 * its result to the debug store.
 */
package com.priravik.priravik.feature.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import com.priravik.priravik.cache.memory.DebugStore
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import util.atomic.AtomicValue
import util.atomic.AtomicValues

class NetworkManager(
    private val context: Context,
    private val memoryCache: DebugStore
) {

    /**
     * Set from a live check during construction, so the first event can be compared against the
     * real starting state.
     */
    private val connectionState: AtomicValue<Boolean> = AtomicValues.of(isNetworkAvailable())

    /**
     * Keyed by canonical class name, so registering a second instance of the same class replaces
     * the first. Classes with no canonical name, such as anonymous ones, all share the key "?".
     */
    private val observers: MutableMap<String, NetworkObserver> = ConcurrentHashMap()

    /**
     * Serializes status re-checks with observer map changes, so a notification pass never runs
     * alongside a registration or removal.
     */
    private val mutex = Mutex()

    init {
        memoryCache.put("NETWORK_CONNECTION", connectionState.get())
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                // Adding two transport types makes the request match a network that has either
                // one.
                val builder = NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                manager?.registerNetworkCallback(
                    builder.build(),
                    object : ConnectivityManager.NetworkCallback() {
                        // Both callbacks ignore the given network and re-check the active one,
                        // because losing one network can leave another still active.
                        override fun onAvailable(network: Network) {
                            notifyStatus()
                        }

                        override fun onLost(network: Network) {
                            notifyStatus()
                        }
                    }
                )
            }
            else -> {
                // Pre-Lollipop path: the connectivity change broadcast triggers the same re-check.
                context.registerReceiver(
                    object : BroadcastReceiver() {
                        override fun onReceive(context: Context, intent: Intent) {
                            notifyStatus()
                        }
                    },
                    IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
                )
            }
        }
    }

    /**
     * Any exception, missing service, missing network or missing capabilities yields false rather
     * than propagating.
     */
    fun isNetworkAvailable(): Boolean {
        var isAvailable = false
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                isAvailable = kotlin.runCatching {
                    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                        ?: return@runCatching false
                    val network = manager.activeNetwork ?: return@runCatching false
                    val capabilities = manager.getNetworkCapabilities(network)
                        ?: return@runCatching false
                    // An active network with only other transports, such as Ethernet, counts as
                    // unavailable on this path.
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                }.getOrElse {
                    false
                }
            }
            else -> isAvailable = kotlin.runCatching {
                val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                val info = manager?.activeNetworkInfo
                info?.isConnected ?: false
            }.getOrElse {
                false
            }
        }
        memoryCache.put("NETWORK_CONNECTION", isAvailable)
        return isAvailable
    }

    /**
     * Runs on GlobalScope, so the check happens off the system callback and outlives any caller;
     * failures go to the handler below.
     */
    private fun notifyStatus() {
        GlobalScope.launch(NotifyStatusExceptionHandler()) {
            mutex.withLock {
                val status = isNetworkAvailable()
                // If the stored value is true and the new check gives false, getAndSet returns
                // true, so observers receive false. A second lost event that also reads false gets
                // false back and notifies no one.
                if (connectionState.getAndSet(status) != status) {
                    observers.forEach { entry -> entry.value.onNetworkStatusChanged(status) }
                }
            }
        }
    }

    suspend fun addNetworkObserver(observer: NetworkObserver) {
        mutex.withLock {
            val key = observer::class.java.canonicalName ?: "?"
            observers[key] = observer
        }
    }

    /**
     * Removes whatever is stored under the class key, which may be a different instance of the
     * same class. Returns it, or null if none.
     */
    suspend fun removeNetworkObserver(observer: NetworkObserver): NetworkObserver? {
        return mutex.withLock {
            val key = observer::class.java.canonicalName ?: "?"
            observers.remove(key)
        }
    }

    interface NetworkObserver {
        fun onNetworkStatusChanged(isConnected: Boolean)
    }

    companion object {

        /**
         * Fire-and-forget wrappers for callers outside coroutines. Registration completes
         * asynchronously, so a change arriving just after this call may not reach the new
         * observer.
         */
        fun addNetworkObserver(networkManager: NetworkManager, callback: NetworkObserver) {
            GlobalScope.launch(AddObserverExceptionHandler()) {
                networkManager.addNetworkObserver(callback)
            }
        }

        fun removeNetworkObserver(networkManager: NetworkManager, callback: NetworkObserver) {
            GlobalScope.launch(RemoveObserverExceptionHandler()) {
                networkManager.removeNetworkObserver(callback)
            }
        }

        /**
         * Exceptions thrown by observers or by the status check end here and are printed, instead
         * of going to the thread's uncaught exception handler.
         */
        private class NotifyStatusExceptionHandler :
            AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                exception.printStackTrace()
            }
        }

        private class AddObserverExceptionHandler :
            AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                exception.printStackTrace()
            }
        }

        private class RemoveObserverExceptionHandler :
            AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                exception.printStackTrace()
            }
        }
    }
}
