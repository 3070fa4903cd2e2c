/*
 * Holds the app's theme choice, saves it to the "priravik" shared preferences under
 * "override_theme_code", and sets AppCompat's default night mode from it. loadTheme should run
 * first: it reads the stored code, turns it into a Theme, then assigns and applies it. Later
 * assignments to theme are only saved, so callers must call applyNightMode themselves. getInstance
 * hands out one shared handler.
 */
package com.priravik.priravik.utils

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.edit
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.debugsettings.Theme

class ThemeHandler {
    var theme: Theme = Theme.followSystem
        set(value) {
            if (field != value) {
                field = value
                saveThemeOverride(value)
            }
        }


    fun applyNightMode(theme: Theme?) {
        val mode = when(theme) {
            Theme.light -> AppCompatDelegate.MODE_NIGHT_NO
            Theme.dark -> AppCompatDelegate.MODE_NIGHT_YES
            else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }
        AppCompatDelegate.setDefaultNightMode(mode)
    }

    fun loadTheme(context: Context) {
        val sharedPreferences = context.getSharedPreferences("priravik", Context.MODE_PRIVATE)
        val code = sharedPreferences.getString("override_theme_code", null)
        // A missing or empty code means no override was saved, so the brand check picks the
        // fallback.
        val theme = if (code.isNullOrEmpty()) {
            // Without a saved override, Maxim builds follow the system, others stay light
            val isMaximBrand = AppUtils.isMaximBrand()
            if (isMaximBrand) Theme.followSystem else Theme.light
        }
        else {
            // An unknown stored code falls back to followSystem instead of failing.
            Theme.all.firstOrNull { it.code == code } ?: Theme.followSystem
        }
        // This assignment goes through the setter, so the resolved value is saved back. For
        // example, on a first run with no code and a non-brand build, the theme becomes light,
        // which differs from the followSystem default and is therefore written out.
        this.theme = theme
        applyNightMode(theme)
    }

    val isDarkTheme: Boolean
        get() {
            if (theme == Theme.dark)
                return true

            if (theme == Theme.followSystem) {
                // The mask keeps only the night bits of uiMode, and only UI_MODE_NIGHT_YES counts
                // as dark, so an undefined mode reads as light.
                val currentNightMode = PriravikApplication.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
                    return true
                }
            }

            return false
        }

    private fun saveThemeOverride(theme: Theme?) {
        if (theme != null) {
            PriravikApplication.context.getSharedPreferences("priravik", Context.MODE_PRIVATE).edit {
                putString("override_theme_code", theme.code)
            }
        }
    }

    companion object {
        private var instance: ThemeHandler? = null

        fun getInstance(): ThemeHandler {
            if (instance == null) {
                instance = ThemeHandler()
            }
            return instance as ThemeHandler
        }
    }
}
