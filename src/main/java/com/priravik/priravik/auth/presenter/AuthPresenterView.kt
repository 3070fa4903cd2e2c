/*
 * Contract the auth presenter offers its callers. It adds auth, order, city and observer
 * operations to ProfileView, and AuthPresenterImpl implements it.
 */
package com.priravik.priravik.auth.presenter

import com.priravik.priravik.interactor.ProfileView
import com.priravik.priravik.model.User
import com.priravik.priravik.data.config.AppSettings

interface AuthPresenterView : ProfileView {

    val profile: AppSettings?

    fun auth(phone: User?, userId: String)

    fun onStop()

    /**
     * Non-null, so an implementation must supply a user even when none is cached.
     */
    val user: User

    fun isLoggedIn(): Boolean

    fun createOrderFromFavorite(index: Int)

    fun addAuthObserver(cancelPreviousTask: Boolean = true)

    fun removeAuthObserver()

    fun changeCity(cityId: Int?)

    suspend fun resetAuthData(andSetObserver: Boolean, repeat: Boolean = false)
}
