/*
 * Supplies request data: a suspending settings body and two plain string-parameter maps.
 */
package com.priravik.priravik.api

import com.priravik.priravik.data.request.SettingsBody

interface ParamsProvider {
    suspend fun applicationSettings(): SettingsBody
    fun commonParams(): Map<String, String>
    fun locationParams(): Map<String, String>
}
