/*
 * Contract for the profile activity: showing the profile, requesting or confirming logout, and
 * reading the logging-out flag.
 */
package com.priravik.priravik.feature.profile

interface ProfilePresenter {
    fun showProfile()
    fun logout()
    fun logoutClick()
    val isLoggingOut: Boolean
}
