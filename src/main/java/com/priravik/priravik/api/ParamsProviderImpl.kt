/*
 * Builds the data attached to API calls from app-wide singletons, the preferences cache and the
 * location center. applicationSettings runs on the IO dispatcher and may actively fetch a
 * location. The other two methods are synchronous and only read a cached or last-known fix.
 * locationParams adds coordinates only when location is enabled, but adds the rt value in every
 * case.
 */
package com.priravik.priravik.api

import androidx.collection.ArrayMap
import com.priravik.base.R
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.cache.PictureViewController
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.debugsettings.ApplicationSettings
import com.priravik.priravik.data.request.SettingsBody
import com.priravik.priravik.feature.debug.DebugPreferencesProvider
import com.priravik.priravik.utils.ApiUrlBuilder
import com.priravik.priravik.utils.AppRuntime
import com.priravik.priravik.utils.HelperFunctions
import com.priravik.priravik.utils.LocaleSettings.LocaleHelperSettings
import com.priravik.priravik.locationcenter.LocationCenterApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ParamsProviderImpl(
    private val application: PriravikApplication,
    private val userPreferencesCache: PictureViewController,
    private val locationCenter: LocationCenterApi,
    val debugSettings: DebugPreferencesProvider?
) : ParamsProvider {

    override suspend fun applicationSettings(): SettingsBody {
        return withContext(Dispatchers.IO) {
            val settings = SettingsBody(
                locale = LocaleHelperSettings.getInstance().currentLocale?.serverCode,
                mcc = ApiUrlBuilder(application, debugSettings?.getDebugPreferences()).mcc,
                settings = ApplicationSettings.create(application, debugSettings)
            )

            // Sources are tried in order: the application's cached value, then the center's
            // last-known fix, then an active fetch, which runs only when both earlier ones are
            // null.
            val lastLocation = PriravikApplication.lastLocation
                ?: locationCenter.getLastLocation()
                ?: locationCenter.fetchLocation()

            // If every source yields null, latitude and longitude are not assigned here.
            lastLocation?.let {
                settings.latitude = it.latitude
                settings.longitude = it.longitude
            }

            settings
        }
    }

    override fun commonParams(): Map<String, String> {
        return ArrayMap<String, String>().apply {
            this["platform"] = application.getString(R.string.platform)
            this["source"] = AppConfig.getInstance().apiBaseUrl
            // A null result is sent as an empty udid value; the key is never left out.
            this["udid"] = HelperFunctions.getDebugInfo(application, debugSettings) ?: ""
            this["device"] = HelperFunctions.getDeviceInfo() + application.buildFlavor
            this["version"] = HelperFunctions.getConfigString()
            // Cache params are put after the fixed keys, so a same-named cache key replaces them,
            // while locale and density are written afterwards and override the cache.
            userPreferencesCache.state?.let { this.putAll(it.toParams()) }
            LocaleHelperSettings.getInstance().currentLocale?.let { this["locale"] = it.serverCode }
            this["density"] = HelperFunctions.getDensityBucket()
        }
    }

    override fun locationParams(): Map<String, String> {
        return ArrayMap<String, String>().apply {
            // Unlike applicationSettings, no fetch is attempted here, so with no cached fix the
            // three coordinate keys are simply omitted.
            val location = PriravikApplication.lastLocation
                ?: locationCenter.getLastLocation()
            if (location != null && AppRuntime.isLocationEnabled()) {
                this["latitude"] = location.latitude.toString()
                this["longitude"] = location.longitude.toString()
                // radius carries the fix's accuracy value, not a separately chosen distance.
                this["radius"] = location.accuracy.toString()
            }
            this["rt"] = RtHolder.get().value
        }
    }
}
