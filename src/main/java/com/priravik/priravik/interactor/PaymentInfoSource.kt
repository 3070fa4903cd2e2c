package com.priravik.priravik.interactor

import com.priravik.priravik.model.ApiResponse
import com.priravik.priravik.model.ProfileResponse

interface PaymentInfoSource {
    /**
     * Suspends and may return null, unlike getProfile, which returns immediately.
     */
    suspend fun fetchProfile(): ProfileResponse?
    fun getProfile(): ProfileResponse?
    suspend fun setNotificationsEnabled(enable: Boolean)
    /**
     * Returns a non-null String; isLoggedIn reports whether a phone has been stored.
     */
    fun getPhoneNumber(): String
    fun logout()
    fun isLoggedIn(): Boolean
    suspend fun saveSex(value: String?)
    suspend fun uploadProfile(): ApiResponse?
    suspend fun saveEmail(value: String?)
    suspend fun saveIdentityCard(value: String?)
    suspend fun saveBirthday(value: String?)
    /**
     * Saves all three profile fields in a single suspending call.
     */
    suspend fun saveProfile(surname: String?, name: String?, patronymic: String?)
}
