/*
 * Declares reading the user name, login state and profile, replacing the profile or setting single
 * fields of it, toggling notifications and logging out.
 */
package com.priravik.priravik.repository

import com.priravik.priravik.model.ProfileResponse

/**
 * Session state: the profile and its fields, and the notification flag.
 */
interface SessionStore {

    fun getUserName(): String?

    fun isLoggedIn(): Boolean

    /**
     * The only suspending member; getProfile below returns a profile without suspending.
     */
    suspend fun getCurrentProfile(): ProfileResponse?

    fun getProfile(): ProfileResponse?

    fun setProfile(profile: ProfileResponse?)

    fun setSurname(surname: String?)

    fun setEmail(email: String?)

    fun setIdentityCard(identityCard: String?)

    fun setSex(sex: String?)

    fun setBirth(birth: String?)

    fun setName(name: String?)

    fun setPatronymic(patronymic: String?)

    fun setNotificationsEnabled(enabled: Boolean)

    fun logout()
}
