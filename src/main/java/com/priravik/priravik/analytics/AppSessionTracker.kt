/*
 * Turns app session moments into analytics events. Fold and resume each send one plain event.
 * Device details and A/B test values are gathered only when asked for and sent as events with
 * parameters, and any failure while gathering or sending them is swallowed.
 */
package com.priravik.priravik.analytics

import android.content.Context
import com.priravik.priravik.analytics2.Analytics
import com.priravik.priravik.analytics2.EventParams
import com.priravik.priravik.model.UserMetadata
import ru.priravik.tools.remoteconfig.RemoteConfigManager

class AppSessionTracker(private val analytics: Analytics) : AppSessionCallback {

    override fun onSessionFolded() {
        analytics.logEvent("session_folded")
    }

    override fun logDeviceInfo(context: Context) {
        // Any exception from reading device metadata or from logging is caught and dropped, so a
        // device-info failure never reaches the caller.
        try {
            val metadata = UserMetadata.create(context)
            // Total memory is divided by 1000000 before being turned into text, and the screen
            // resolution is logged through its toString().
            analytics.logEventParams("DEVICE_INFO", EventParams.withParams(LinkedHashMap(),
                Pair("cpuAbi", metadata.cpuAbi),
                Pair("cpuModel", metadata.cpuModel),
                Pair("cpuHardware", metadata.cpuHardware),
                Pair("openGlVersion", metadata.openGlVersion),
                Pair("screenResolution", metadata.screenResolution.toString()),
                Pair("screenSize", metadata.screenSize),
                Pair("totalMemory", (metadata.totalMemory / 1000000).toString()),
                Pair("systemLocale", metadata.systemLocale),
                Pair("systemVersion", metadata.systemVersion),
                Pair("notifications ", metadata.notifications)
            ))
        } catch (error: Throwable) {
            // ignore
        }
    }

    override fun logAbTests(context: Context, remoteConfigManager: RemoteConfigManager) {
        try {
            val tests = HashMap<String, String>()
            // Only non-empty cached strings for the keys returned by getCachedKeys("abtest_") are
            // kept. If that call returns null, the event is still sent with an empty map; an
            // exception anywhere skips the event.
            remoteConfigManager.getCachedKeys("abtest_")?.forEach { key ->
                remoteConfigManager.getCachedString(key)?.takeIf { it.isNotEmpty() }?.let {
                    tests[key] = it
                }
            }
            analytics.logEventParams("abTesting", tests)
        } catch (error: Throwable) {
            // ignore
        }
    }

    override fun onSessionResumed() {
        analytics.logEvent("session_up")
    }
}
