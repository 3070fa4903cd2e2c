/*
 * Declares session lifecycle hooks for fold and resume, plus on-demand logging of device info and
 * A/B tests.
 */
package com.priravik.priravik.analytics

import android.content.Context
import ru.priravik.tools.remoteconfig.RemoteConfigManager

interface AppSessionCallback {
    fun onSessionFolded()
    fun logDeviceInfo(context: Context)
    fun logAbTests(context: Context, remoteConfigManager: RemoteConfigManager)
    fun onSessionResumed()
}
