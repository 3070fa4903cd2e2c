/*
 * Declares the contract for authorization and the current user session. Suspending members do the
 * longer work, such as sending codes, authorizing, checking status, activating promo codes and
 * suggesting a city. Plain members read or replace the session and the auth state held in a
 * ProfileView.
 */
package com.priravik.priravik.interactor

import android.net.Uri
import com.priravik.priravik.data.config.AppSettings
import com.priravik.priravik.model.ActivatePromoCodeResponse
import com.priravik.priravik.model.City
import com.priravik.priravik.model.User
import kotlinx.coroutines.Job

interface AuthInteractor {
    fun resetAuth()

    fun isAuthorized(): Boolean
    suspend fun sendAuthCode(force: Boolean, sendToCall: Boolean)
    /**
     * Both parameters have defaults, so authorize() can be called with no arguments. The result is
     * nullable, so an implementation may return no Job.
     */
    suspend fun authorize(obj: User? = null, source: String = "auto"): Job?
    val activeCard: AppSettings?

    val isLoggedIn: Boolean

    suspend fun activatePromo(code: String): ActivatePromoCodeResponse
    fun handleAuthUri(code: String, id: Uri?)
    fun applyAuthState(emptyAuthState: ProfileView, parseBundle: Boolean)
    fun hasCachedAuth(): Boolean
    suspend fun suggestChangeCity(city: City, force: Boolean = false)
    val currentSession: User
    fun clearAuth()
    fun setAuthState(profileView: ProfileView)
    fun updateSession(user: User, source: String)
    suspend fun fetchAuthStatus(id: Int?) : Job?
    fun setCurrentSession(user: User?)
    val authAttempts: Int
    fun isPhoneVerified(): Boolean
    /**
     * The city of the stored session, 0 when none is stored.
     */
    fun getCityId(): Int
}
