package com.priravik.priravik.interactor

import com.priravik.priravik.model.ApiResponse
import com.priravik.priravik.model.ProfileResponse

interface PaymentInfoSource {
    /**
     * Suspends and may return null, unlike getDefaultCard, which returns immediately.
     */
    suspend fun fetchProfile(): ProfileResponse?
    fun getDefaultCard(): ProfileResponse?
    suspend fun setNotificationsEnabled(enable: Boolean)
    /**
     * Returns a non-null String; isPhoneSaved reports whether a phone has been stored.
     */
    fun getPhoneNumber(): String
    fun clearPhone()
    fun isPhoneSaved(): Boolean
    suspend fun saveName(value: String?)
    suspend fun fetchSettings(): ApiResponse?
    suspend fun saveEmail(value: String?)
    suspend fun saveIdentityCard(value: String?)
    suspend fun saveBirthday(value: String?)
    /**
     * Saves all three profile fields in a single suspending call.
     */
    suspend fun saveProfile(name: String?, email: String?, phone: String?)
}
