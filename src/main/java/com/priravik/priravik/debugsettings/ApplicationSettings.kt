/*
 * Gson-mapped description of the running app and device, using the JSON keys given in
 * SerializedName. create fills the identity fields from AppConfig, the build SDK and a device id.
 * The two wearable flags stay null until updateApplicationSettings is run on the instance.
 */
package com.priravik.priravik.debugsettings

import android.content.Context
import android.os.Build
import com.google.gson.annotations.SerializedName
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.feature.debug.DebugPreferencesProvider
import com.priravik.priravik.utils.ApiUrlBuilder
import com.priravik.priravik.utils.HelperFunctions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

data class ApplicationSettings(
    @SerializedName("Udid")
    var udid: String? = null,
    @SerializedName("Version")
    var version: String? = null,
    @SerializedName("VersionCode")
    var versionCode: Int? = null,
    @SerializedName("Sdk")
    var sdk: Int? = null,
    @SerializedName("Pack")
    var packageName: String? = null,
    @SerializedName("Source")
    var source: String? = null,
    @SerializedName("Wearable")
    var wearable: Boolean? = null,
    @SerializedName("WearableApp")
    var wearableApp: Boolean? = null,
) {
    companion object {

        fun create(application: PriravikApplication, debugPreferencesProvider: DebugPreferencesProvider?): ApplicationSettings {
            return ApplicationSettings().also {
                val config = AppConfig.getInstance()
                // With no debug provider, the URL builder gets null debug preferences.
                val builder = ApiUrlBuilder(application, debugPreferencesProvider?.getDebugPreferences())
                it.udid = builder.deviceId
                it.version = config.versionName
                it.versionCode = config.versionCode
                it.sdk = Build.VERSION.SDK_INT
                it.packageName = config.appId
                // source holds the configured API base URL.
                it.source = config.apiBaseUrl
            }
        }

        /**
         * Mutates the given settings in place and returns nothing. The wearable checks run on the
         * Default dispatcher.
         */
        suspend fun updateApplicationSettings(context: Context, settings: ApplicationSettings) {
            return withContext(Dispatchers.Default) {
                settings.wearable = HelperFunctions.hasWearable(context)
                settings.wearableApp = HelperFunctions.hasWearableApp(context)
            }
        }

    }
}
