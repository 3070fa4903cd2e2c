/*
 * Singleton facade over LanguageHandler: the saved override language and the resolved locale are
 * read from the handler, and setup loads the saved choice before pushing it into the resources.
 * The nested LocaleHelperSettings resolves the locale in use, falling back to the system one, and
 * maps it to an entry of Locale2.all. getServerLanguage prefers that entry's server code over the
 * plain language code.
 */
package com.priravik.priravik.utils

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.text.TextUtils
import android.view.View
import com.priravik.priravik.debugsettings.Locale as Locale2
import java.util.Locale

/**
 * The app language: the one the user picked (saved by LanguageHandler), else the system one.
 */
class LocaleSettings private constructor() {

    private val handler = LanguageHandler.getInstance()

    /**
     * May be null; LocaleHelperSettings.getLocale falls back to systemLocale in that case.
     */
    val locale: Locale?
        get() = handler.locale

    val systemLocale: Locale
        get() = handler.systemLocale

    /**
     * The language the user picked, null until one is saved.
     */
    val savedLocale: Locale2?
        get() = handler.getOverrideLanguage()

    val currentLocale: Locale2?
        get() = LocaleHelperSettings.getInstance().currentLocale

    fun saveLocale(locale: Locale2) {
        handler.setOverrideLanguage(locale)
    }

    fun setup(context: Context) {
        // Loaded first, so update applies the saved language rather than whatever the handler held
        // before.
        handler.loadSavedLocale(context)
        update(context.resources)
    }

    /**
     * Applies the app language to the resources, which the system resets on configuration changes.
     */
    fun update(resources: Resources) {
        // From Android N the handler applies the locale; older versions set the deprecated
        // configuration.locale and push it with updateConfiguration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            handler.applyLocale(resources)
        } else {
            val configuration = resources.configuration
            @Suppress("DEPRECATION")
            configuration.locale = handler.locale
            @Suppress("DEPRECATION")
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
    }

    fun getLanguage(): String = LocaleHelperSettings.getInstance().getLocale().language

    /**
     * E.g. with no saved language and no matching Locale2 entry, the bare language code of the
     * locale in use is returned.
     */
    fun getServerLanguage(): String = currentLocale?.serverCode ?: getLanguage()

    /**
     * Locale-dependent rules shared by formatting code: right-to-left layout and local digits.
     */
    class LocaleHelperSettings private constructor() {

        fun getLocale(): Locale = LanguageHandler.getInstance().locale ?: LanguageHandler.getInstance().systemLocale

        /**
         * The picked language, or the offered language matching the locale in use.
         */
        val currentLocale: Locale2?
            get() = LanguageHandler.getInstance().getOverrideLanguage()
                    ?: Locale2.all.firstOrNull { it.languageCode == getLocale().language }

        companion object {
            /**
             * Created eagerly, while the outer singleton is created lazily on the first
             * getInstance.
             */
            private val instance = LocaleHelperSettings()

            @JvmStatic
            fun getInstance(): LocaleHelperSettings = instance

            @JvmStatic
            fun isRtlLocale(): Boolean =
                    TextUtils.getLayoutDirectionFromLocale(instance.getLocale()) == View.LAYOUT_DIRECTION_RTL
        }
    }

    companion object {
        private val shared by lazy { LocaleSettings() }

        @JvmStatic
        fun getInstance(): LocaleSettings = shared

        /**
         * Compares only the language code, so any Farsi locale counts regardless of region.
         */
        @JvmStatic
        fun isPersian(): Boolean = LocaleHelperSettings.getInstance().getLocale().language == "fa"

        /**
         * Digits are shown in the local (Persian) form when the app speaks Farsi.
         */
        @JvmStatic
        fun useLocalDigits(): Boolean = isPersian()
    }
}
