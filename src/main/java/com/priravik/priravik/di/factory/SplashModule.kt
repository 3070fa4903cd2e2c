/*
 * Keeps a SplashView and builds a SplashPresenterImpl from the application, the auth and event
 * interactors, a session refresher, a picture cache, location sources and a RemoteConfigManager.
 * getSplashView returns the stored view so it can be passed back as the provider's last argument.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.cache.PictureCache
import com.priravik.priravik.feature.splash.SplashPresenter
import com.priravik.priravik.feature.splash.SplashPresenterImpl
import com.priravik.priravik.feature.splash.SplashView
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.EventTracker
import com.priravik.priravik.interactor.SessionRefresher
import com.priravik.priravik.locationcenter.LocationCenterApi
import com.priravik.priravik.locationcenter.LocationProvider
import ru.priravik.tools.remoteconfig.RemoteConfigManager

class SplashModule(private val splashView: SplashView) {

    /**
     * Unlike WebViewModule, this passes the PriravikApplication itself, not its applicationContext.
     */
    fun provideSplashPresenter(context: PriravikApplication, authInteractor: AuthInteractor,
                               analyticsInteractor: SessionRefresher, navigateInteractor: EventTracker,
                               pictureCache: PictureCache, locationCenter: LocationCenterApi,
                               firstLocationReceiver: LocationProvider, remoteConfigManager: RemoteConfigManager,
                               view: SplashView): SplashPresenter {
        // Each of the nine arguments goes to the constructor in the same position in which it is
        // declared, with view last. The view used is the parameter, not the stored splashView.
        return SplashPresenterImpl(context, authInteractor, analyticsInteractor, navigateInteractor, pictureCache,
                locationCenter, firstLocationReceiver, remoteConfigManager, view)
    }

    fun getSplashView(): SplashView {
        return splashView
    }

}
