/*
 * A lazily created singleton that holds the app's locale and an optional override language, both
 * stored in the "priravik" shared preferences. loadSavedLocale must run before applyLocale,
 * because applyLocale dereferences locale with !! and throws while it is null. Setting a new
 * override updates locale, resets the JVM default Locale from system properties and writes four
 * preference keys, which loadSavedLocale reads back later.
 */
package com.priravik.priravik.utils

import android.annotation.TargetApi
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.debugsettings.Locale as Locale2
import java.util.Locale

class LanguageHandler private constructor() {

    private fun applyDefaultLocale() {
        // When a system property is unset, the default Locale2 code is used, and an empty string
        // if that is null too.
        val lang = System.getProperty("user.language", Locale2.default.languageCode) ?: ""
        val country = System.getProperty("user.region", Locale2.default.countryCode) ?: ""
        val variant = System.getProperty("user.variant", "") ?: ""
        Locale.setDefault(Locale(lang, country, variant))
    }

    var locale: Locale? = null
        private set
    private var overrideLanguage: Locale2? = null

    // Language

    val systemLocale: Locale
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // This reads the device-wide configuration, not the app's, so a locale set by
            // applyLocale does not change it. On N+ the first entry of the locale list is used.
            Resources.getSystem().configuration.locales.get(0)
        } else Resources.getSystem().configuration.locale

    // API

    fun loadSavedLocale(context: Context) {
        val prefs = context.getSharedPreferences("priravik", Context.MODE_PRIVATE)
        val localeLanguageCode = prefs.getString("override_locale", null)
        val localeCountryCode = prefs.getString("override_locale_country", null)
        val overrideName = prefs.getString("override_name", null)
        val overrideServerCode = prefs.getString("override_server_code", null)
        // All four keys are needed to restore an override. With only language and country a plain
        // Locale is built, e.g. "en"/"US" gives Locale("en", "US"). Otherwise the system locale is
        // used.
        if (!overrideName.isNullOrEmpty() && !overrideServerCode.isNullOrEmpty() && !localeLanguageCode.isNullOrBlank() && !localeCountryCode.isNullOrBlank()) {
            // setOverrideLanguage also writes the same four values back to preferences.
            setOverrideLanguage(Locale2(overrideName, overrideServerCode, localeLanguageCode, localeCountryCode))
            return
        }
        this.locale = if (!localeLanguageCode.isNullOrBlank() && !localeCountryCode.isNullOrBlank()) {
            Locale(localeLanguageCode, localeCountryCode)
        } else systemLocale
    }

    fun getOverrideLanguage():Locale2?{
        return this.overrideLanguage
    }
    fun setOverrideLanguage(language : Locale2?){
        // Null, or a value equal to the current override, is ignored. So an override cannot be
        // cleared here, and an unchanged value is not saved again.
        if (this.overrideLanguage != language && language != null) {
            this.overrideLanguage = language
            this.locale = language.getLocale()
            saveOverrideLanguage(language)
        }
    }

    /**
     * LocaleList and setLocales exist only from API 24. The call also changes the process-wide
     * default LocaleList, not just these resources.
     */
    @TargetApi(Build.VERSION_CODES.N)
    fun applyLocale(resources: Resources) {
        val localeList = LocaleList(locale!!)
        LocaleList.setDefault(localeList)
        val configuration = resources.configuration
        configuration.setLocales(localeList)
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    private fun saveOverrideLanguage(language: Locale2?) {
        if (language != null) {
            applyDefaultLocale()
            PriravikApplication.getInstance().getSharedPreferences("priravik", Context.MODE_PRIVATE)
                    .edit()
                    .putString("override_locale", language.languageCode)
                    .putString("override_locale_country", language.countryCode)
                    .putString("override_name", language.name)
                    .putString("override_server_code", language.serverCode)
                    .apply()
        }
    }

    companion object {

        private var instance: LanguageHandler? = null

        /**
         * Creates the instance on the first call and returns the same one afterwards.
         */
        fun getInstance(): LanguageHandler {
            if (instance == null) {
                LanguageHandler.instance = LanguageHandler()
            }
            return instance as LanguageHandler
        }


        /**
         * Returns true only when the current override equals Locale2.FARSI. With no override, even
         * a Farsi system locale gives false.
         */
        fun isDefaultLanguage(): Boolean {
            return Locale2.FARSI == getInstance().getOverrideLanguage()

        }
    }
}
