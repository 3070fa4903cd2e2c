/*
 * Hands out the DataModule only while AppConfig reports isDebug and returns null otherwise, so
 * callers must null-check it.
 */
package com.priravik.priravik.feature.debug

import com.priravik.priravik.config.AppConfig

class DebugPreferencesProvider(
    private val debugPreferences: DataModule
) {

    fun getDebugPreferences(): DataModule? {
        return if (AppConfig.getInstance().isDebug) {
            debugPreferences
        } else {
            null
        }
    }

}
