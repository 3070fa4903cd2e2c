/*
 * Gson request body of optional location, locale and mcc values plus a required
 * ApplicationSettings, which the Kotlin field settings serializes under the JSON key
 * applicationSettings.
 */
package com.priravik.priravik.data.request

import com.google.gson.annotations.SerializedName
import com.priravik.priravik.debugsettings.ApplicationSettings

data class SettingsBody(
    @SerializedName("latitude") var latitude: Double? = null,
    @SerializedName("longitude") var longitude: Double? = null,
    @SerializedName("locale") var locale: String? = null,
    @SerializedName("mcc") var mcc: String? = null,
    @SerializedName("applicationSettings") var settings: ApplicationSettings
)
