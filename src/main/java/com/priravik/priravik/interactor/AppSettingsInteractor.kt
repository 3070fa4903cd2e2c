package com.priravik.priravik.interactor

import com.priravik.priravik.debugsettings.Locale2
import com.priravik.priravik.debugsettings.Settings2
import com.priravik.priravik.debugsettings.SuggestAddressParams

interface AppSettingsInteractor {

    fun getPendingTokens() : List<String>

    fun getNotificationSettings(): List<Locale2>

    fun getSettings(): Settings2

    fun getSettingsState(): SuggestAddressParams

    fun updateSetting(key: Locale2)

    /**
     * Background loads default to true, so callers must opt out explicitly for foreground loading.
     */
    suspend fun loadSettings(isBackGround : Boolean = true) : Settings2

    /**
     * Both parameters are optional; passing force presumably resends even an unchanged token.
     */
    suspend fun sendPushToken(token : String? = null, force : Boolean = false)

}
