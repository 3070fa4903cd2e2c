/*
 * A selectable locale with a display name, a server code and the language and country used to
 * build a java.util.Locale. English is the default. Russian is always offered and Farsi only in
 * one flavor.
 */
package com.priravik.priravik.debugsettings

import com.google.gson.annotations.SerializedName
import com.priravik.priravik.utils.AppUtils

data class Locale(
    @SerializedName("Name")
    var name: String,
    @SerializedName("ServerCode")
    var serverCode: String,
    @SerializedName("LanguageCode")
    var languageCode: String,
    @SerializedName("CountryCode")
    var countryCode: String
) {

    companion object {
        private val ENGLISH: Locale = Locale("English", "en", "en", "US")
        @JvmField
        val RUSSIAN: Locale = Locale("Русский", "ru", "ru", "RU")
        @JvmField
        val FARSI: Locale = Locale("فارسی", "fa", "fa", "IR")

        val default: Locale
            get() = ENGLISH

        /**
         * Builds a new list on each access: English, then Russian, then Farsi when it applies.
         */
        val all: List<Locale>
            get() = ArrayList<Locale>().apply {
                add(ENGLISH)
                add(RUSSIAN)
                // Farsi is only offered in the regional build
                if (AppUtils.isMaximRegionalFlavor()) {
                    add(FARSI)
                }
            }
    }

    /**
     * Uses only languageCode and countryCode, so RUSSIAN becomes ru_RU. name and serverCode are
     * not used here.
     */
    fun getLocale(): java.util.Locale {
        return java.util.Locale(languageCode, countryCode)
    }
}
