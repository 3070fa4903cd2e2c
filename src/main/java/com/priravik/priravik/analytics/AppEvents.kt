/*
 * Declares app-level lifecycle, navigation, drawer and location callbacks; only the two location
 * callbacks take a Context.
 */
package com.priravik.priravik.analytics

import android.content.Context

interface AppEvents {
    fun onStart()
    fun onBack()
    fun onMenuOpen()
    fun onDrawerOpen()
    fun onDrawerClose()
    fun onSupport()
    fun onLocationEnabled(context: Context)
    fun onHomeOpen()
    fun onProfileOpen()
    fun onLocationDisabled(context: Context)
    fun onSettingsOpen()
    fun onExit()
}
