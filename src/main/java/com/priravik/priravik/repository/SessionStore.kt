package com.priravik.priravik.repository

import com.priravik.priravik.model.ProfileResponse

/**
 * Session state: profile, credentials, language and notification flag.
 */
interface SessionStore {

    fun getUserName(): String?

    fun isLoggedIn(): Boolean

    /**
     * Suspends, unlike getProfile, and may return null.
     */
    suspend fun getCurrentProfile(): ProfileResponse?

    fun getProfile(): ProfileResponse?

    fun setProfile(profile: ProfileResponse?)

    fun setLanguage(language: String?)

    fun setToken(token: String?)

    fun setPhone(phone: String?)

    fun setSecret(secret: String?)

    fun setCode(code: String?)

    fun setEmail(email: String?)

    fun setPatronymic(patronymic: String?)

    fun setNotificationsEnabled(enabled: Boolean)

    fun logout()
}
