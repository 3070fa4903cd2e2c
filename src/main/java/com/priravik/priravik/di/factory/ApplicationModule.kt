/*
 * Supplies the app-wide location center and a token requester. The location center is built once
 * per component from the application context, a provider chosen by Play Services availability, and
 * an Options object whose lambdas query debug preferences afresh each time they run.
 */
package com.priravik.priravik.di.factory

import android.content.Context
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.feature.debug.DebugPreferencesProvider
import com.priravik.priravik.locationcenter.FusedLocationProvider
import com.priravik.priravik.locationcenter.LocationCenterApi
import com.priravik.priravik.locationcenter.LocationCenterImpl
import com.priravik.priravik.locationcenter.LocationManagerProvider
import com.priravik.priravik.locationcenter.Options
import com.priravik.priravik.locationcenter.LocationProvider2
import com.priravik.priravik.view.FcmTokenRequester
import com.priravik.priravik.view.TokenRequester
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import com.priravik.priravik.locationcenter.LocationUtils2

@Module
class ApplicationModule(private val application: PriravikApplication) {

    @Singleton
    @Provides
    fun provideLocationCenter(debugPreferencesProvider: DebugPreferencesProvider): LocationCenterApi {
        val appContext: Context = application.applicationContext
        val googlePlayServicesAvailable: Boolean = LocationUtils2.isGooglePlayServicesAvailable(application.applicationContext)
        // Uses the fused provider when Play Services is reported available, otherwise the
        // LocationManager-based provider.
        val locationProvider : LocationProvider2 = if (googlePlayServicesAvailable) FusedLocationProvider(
            application.applicationContext) else LocationManagerProvider(application.applicationContext)
        // fakeLocation yields a location only when the fake status is exactly true; false, a null
        // status or missing preferences give null.
        val options =  Options(
            autoStopWhenUnsubscribe = true,
            fakeLocation = {
                if (debugPreferencesProvider.getDebugPreferences()?.isFakeLocationStatus() == true)
                    debugPreferencesProvider.getDebugPreferences()?.getFakeLocation()
                else null
            },
            updateDelay = {
                debugPreferencesProvider.getDebugPreferences()?.run {
                    // When preferences are missing, the delay falls back to 0L.
                    getLocationDelay()
                } ?: 0L
            },
            isLocationCachingDisabled =  {
                debugPreferencesProvider.getDebugPreferences()?.run {
                    // Returns true only when caching is off; caching on, or no preferences at all,
                    // both give null rather than false.
                    if (!isLocationCaching()) true else null
                }
            }
        )
        return LocationCenterImpl(
            appContext,
            locationProvider,
            options
        )
    }

    /**
     * Unscoped, so every injection gets a new FcmTokenRequester.
     */
    @Provides
    fun provideDefaultFeature(): TokenRequester {
        return FcmTokenRequester()
    }
}
