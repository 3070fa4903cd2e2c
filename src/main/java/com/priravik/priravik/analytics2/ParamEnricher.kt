/*
 * Adds login, network and order status flags to event parameters as a ParamProcessor. process
 * returns null for an empty name and passes abTesting, DEVICE_INFO and USER_INFO through
 * unchanged. For any other name it copies the params and sets "login", "net" and "order" to "1" or
 * "0", using the memory cache and preferences. For bOrder the login and net flags are removed
 * again, so only order remains.
 */
package com.priravik.priravik.analytics2

import androidx.core.util.Pair
import com.priravik.priravik.cache.PictureViewController
import com.priravik.priravik.cache.memory.DebugStore
import com.priravik.priravik.repository.helper.DataHelper
import java.util.HashMap

class ParamEnricher(private val memoryCache: DebugStore, private val userPreferencesCache: PictureViewController): ParamProcessor {

    override fun process(analytics: Analytics, name: String?, params: Map<String, String>?): Pair<String?, Map<String, String>?>? {

        // A null name is not treated as empty and continues through processing.
        if (name?.isEmpty() == true) return null

        val addStatus = shouldAddStatus(name)
        if (!addStatus) return Pair.create(name, params)

        // The copy means the caller's map is never modified; null params start from an empty map.
        val parameters = params?.let { HashMap<String, String>(it) } ?: HashMap<String, String>()

        // If any lookup throws, the flags already set are kept and that partial map is still
        // returned.
        try {

            // login is "1" only when a LOGIN entry exists and the preferences report active.
            if (memoryCache.get("LOGIN")?.takeIf { userPreferencesCache.isActive } != null) {
                parameters["login"] = "1"
            } else {
                parameters["login"] = "0"
            }

            // net is "1" only for a cached Boolean true; any other type or value gives "0".
            if (memoryCache.get("NETWORK_CONNECTION")?.takeIf { it is Boolean && it } != null) {
                parameters["net"] = "1"
            } else {
                parameters["net"] = "0"
            }

            val trips: List<*>? = DataHelper.toTripList(memoryCache.get("Trips") as? List<*>)
            if (trips != null && trips.size > 0) {
                parameters["order"] = "1"
            } else {
                parameters["order"] = "0"
            }

            removeOrderKeys(name, parameters)

        } catch (ignored: Throwable) {

        }

        return Pair.create(name, parameters)
    }

    private fun removeOrderKeys(name: String?, params: MutableMap<String, String>) {
        when(name) {
            "bOrder" -> {
                params.remove("login")
                params.remove("net")
            }
        }
    }

    private fun shouldAddStatus(name: String?): Boolean {
        return when(name) {
            "abTesting" -> false
            "DEVICE_INFO" -> false
            "USER_INFO" -> false
            else -> true
        }
    }

}
