/*
 * Screen operations the profile presenter calls: switching to the profile or login, confirming
 * logout, showing the blocked-account screen and toggling loading.
 */
package com.priravik.priravik.feature.profile

import com.priravik.priravik.feature.core.ContextHost

interface ProfileView : ContextHost {
    fun showProfileFragment(animate: Boolean = false)
    fun openLoginActivity(animate: Boolean = false)
    fun showLogoutConfirmation()
    fun showBlockedAccount()
    fun setLoading(loading: Boolean)
}
