package com.priravik.priravik.interactor

import com.priravik.priravik.debugsettings.Locale
import com.priravik.priravik.debugsettings.Settings
import com.priravik.priravik.debugsettings.SuggestAddressParams

interface AppSettingsInteractor {

    fun getPendingTokens() : List<String>

    fun getNotificationSettings(): List<Locale>

    fun getSettings(): Settings

    fun getSettingsState(): SuggestAddressParams

    fun updateSetting(key: Locale)

    /**
     * Background loads default to true, so callers must opt out explicitly for foreground loading.
     */
    suspend fun loadSettings(isBackGround : Boolean = true) : Settings

    /**
     * Both parameters are optional; passing force presumably resends even an unchanged token.
     */
    suspend fun sendPushToken(token : String? = null, force : Boolean = false)

}
