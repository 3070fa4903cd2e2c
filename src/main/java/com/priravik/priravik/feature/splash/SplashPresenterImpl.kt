/*
 * Presenter behind the splash screen that answers its view's questions from the cached
 * authentication state, analytics session, location sources and remote config. The auth
 * interactor's cached auth and active card drive tracking eligibility, the login redirect and the
 * choice of splash artwork. Referrer data goes to the session refresher on the IO dispatcher.
 * First-location capture seeds the location provider only once it lacks a location.
 */
package com.priravik.priravik.feature.splash

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import com.android.installreferrer.api.ReferrerDetails
import com.priravik.base.R
import com.priravik.priravik.cache.PictureCache
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.EventTracker
import com.priravik.priravik.interactor.SessionRefresher
import com.priravik.priravik.locationcenter.LocationCenterApi
import com.priravik.priravik.locationcenter.LocationProvider
import com.priravik.priravik.model.CustomSplashSettings
import com.priravik.priravik.ui.utils.PlateImageFactory
import com.priravik.priravik.utils.ThemeHandler
import com.priravik.priravik.view.asWeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.priravik.tools.remoteconfig.RemoteConfigManager

class SplashPresenterImpl constructor(
    private val context: Context,
    private val authInteractor: AuthInteractor,
    private val analyticsInteractor: SessionRefresher,
    private val navigateInteractor: EventTracker,
    private val pictureCache: PictureCache,
    private val locationCenter: LocationCenterApi,
    private val firstLocationReceiver: LocationProvider,
    private val remoteConfigManager: RemoteConfigManager,
    view: SplashView
) : Presenter<SplashView>(view.asWeakReference(), view),
    SplashPresenter {

    /**
     * Tracking requires both a cached auth and the tracking service's own permission check; either
     * failing yields false.
     */
    override fun canStartTracking(): Boolean {
        return authInteractor.hasCachedAuth() && TrackingService.isAllowed(context)
    }

    /**
     * Returns true only for a non-null intent whose "open_login_if_needed" extra is true while no
     * auth is cached; a missing extra counts as false.
     */
    override fun handleExitFromSplash(intent: Intent?): Boolean {
        intent?.run {
            val openAuth = getBooleanExtra("open_login_if_needed", false)
            if (openAuth && !authInteractor.hasCachedAuth()) {
                // The current session is parcelled under "user" and recorded as the LOGIN user
                // property from a coroutine started on the view's scope.
                launchOnView(scope) {
                    val bundle = Bundle()
                    bundle.putParcelable("user",
                        authInteractor.currentSession
                    )
                    navigateInteractor.setUserProperty("LOGIN", bundle)
                }
                return true
            }
        }
        return false
    }

    /**
     * With null details nothing is sent, so the response code alone is never recorded.
     */
    override fun handleInstallReferrer(responseCode: Int, details: ReferrerDetails?) {
        launch(Dispatchers.IO) {
            details?.run {
                val referrer: String = installReferrer
                val referrerClickTime: Long = referrerClickTimestampSeconds
                val appInstallTime: Long = installBeginTimestampSeconds
                // Timestamps are passed in seconds, install time before click time.
                analyticsInteractor.refreshSession(context, referrer, responseCode, appInstallTime, referrerClickTime)
            }
        }
    }

    /**
     * Only an exact "NEWYEAR" logo type picks the holiday splash; a missing card or settings falls
     * back to the default drawable.
     */
    override fun getSplashResource(): Int = if (authInteractor.activeCard?.interfaceSettings?.logoType == "NEWYEAR") {
        R.drawable.splash_new_year
    } else {
        R.drawable.splash
    }

    /**
     * Analytics counts as disabled whenever no session is active.
     */
    override fun isAnalyticsDisabled(): Boolean = !analyticsInteractor.isSessionActive()

    override fun receiveFirstLocation() {
        launch {
            // Skips everything once the provider already has a location, so repeated calls do not
            // restart it.
            if (firstLocationReceiver.getLocation() == null) {
                var location = locationCenter.getLastLocation()
                if (location == null) {
                    // The cached last location is preferred; a fresh fetch runs only when none is
                    // cached.
                    location = locationCenter.fetchLocation()
                }
                firstLocationReceiver.start(location)
            }
        }
    }

    /**
     * Returns null when there is no active card, when the dark-theme switch-off applies, or when
     * the loader yields no bitmap.
     */
    override fun getSplashImage(): Pair<Bitmap, CustomSplashSettings?>? {
        val darkTheme = ThemeHandler.getInstance().isDarkTheme
        val orderTheme = authInteractor.activeCard
        // The custom splash can be switched off remotely for the dark theme
        val showSplash = orderTheme != null && !(darkTheme && remoteConfigManager.getCachedString("disable_dark_splash") == "1")
        val loadCustomSplash: Bitmap? = if (showSplash) {
            PlateImageFactory.loadCustomSplash(context, pictureCache)
        } else {
            null
        }
        if (loadCustomSplash != null) {
            // The card's splash settings may be null even when the bitmap exists.
            return loadCustomSplash to authInteractor.activeCard?.customSplashSettings
        }
        return null
    }
}
