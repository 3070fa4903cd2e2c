/*
 * Pairs a theme code with a string resource id. There are three fixed instances, and all lists
 * them as follow-system, dark, light.
 */
package com.priravik.priravik.debugsettings

import android.content.Context
import com.priravik.base.R

data class Theme(val code: String, val name: Int) {

    companion object {
        private val FOLLOW_SYSTEM = Theme("follow_system", R.string.FollowSystem)
        private val DARK = Theme("dark", R.string.DarkTheme)
        private val LIGHT = Theme("light", R.string.LightTheme)

        val followSystem: Theme
            get() = FOLLOW_SYSTEM

        val dark: Theme
            get() = DARK

        val light: Theme
            get() = LIGHT

        val all: List<Theme> get() = listOf(followSystem, dark, light)
    }

    /**
     * name is a resource id, not text; this returns null when context is null.
     */
    fun getName(context: Context?): String? {
        return context?.getString(name)
    }
}
