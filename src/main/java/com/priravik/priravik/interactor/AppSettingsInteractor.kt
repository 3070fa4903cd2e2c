package com.priravik.priravik.interactor

import com.priravik.priravik.debugsettings.Locale
import com.priravik.priravik.debugsettings.Settings
import com.priravik.priravik.debugsettings.SuggestAddressParams

interface AppSettingsInteractor {

    val pendingTokens: List<String>

    val notificationSettings: List<Locale>

    val settings: Settings?

    val settingsState: SuggestAddressParams?

    fun updateSetting(key: Locale)

    /**
     * With force the settings come from the server, otherwise from the local store; force
     * defaults to true.
     */
    suspend fun loadSettings(force : Boolean = true) : Settings?

    /**
     * Drops the cached settings, so the next loadSettings reads them again.
     */
    fun resetSettings()

    /**
     * Both parameters are optional; passing force presumably resends even an unchanged token.
     */
    suspend fun sendPushToken(token : String? = null, force : Boolean = false)

}
