/*
 * Produces a SplashPresenter by passing nine dependencies to the SplashModule's
 * provideSplashPresenter method: the application object, auth, session, tracking, picture cache,
 * two location types, remote config and the SplashView. Construction only records the module and
 * the nine providers. Each get() call resolves all nine providers in a fixed order and runs the
 * static helper, which rejects a null presenter with a NullPointerException. The factory holds no
 * presenter itself, so a second get() triggers another round of provider lookups and another
 * module call.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.cache.PictureCache;
import com.priravik.priravik.feature.splash.SplashPresenter;
import com.priravik.priravik.feature.splash.SplashView;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.EventTracker;
import com.priravik.priravik.interactor.SessionRefresher;
import com.priravik.priravik.locationcenter.LocationCenterApi;
import com.priravik.priravik.locationcenter.LocationProvider;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import ru.priravik.tools.remoteconfig.RemoteConfigManager;

public final class SplashPresenterFactory implements Provider<SplashPresenter> {
  private final SplashModule module;

  private final Provider<PriravikApplication> applicationProvider;

  private final Provider<AuthInteractor> stateProvider;

  private final Provider<SessionRefresher> sessionProvider;

  private final Provider<EventTracker> userProvider;

  private final Provider<PictureCache> prefsProvider;

  private final Provider<LocationCenterApi> dataProvider;

  private final Provider<LocationProvider> cacheProvider;

  private final Provider<RemoteConfigManager> remoteConfigProvider;

  private final Provider<SplashView> viewProvider;

  public SplashPresenterFactory(
      SplashModule module,
      Provider<PriravikApplication> applicationProvider,
      Provider<AuthInteractor> stateProvider,
      Provider<SessionRefresher> sessionProvider,
      Provider<EventTracker> userProvider,
      Provider<PictureCache> prefsProvider,
      Provider<LocationCenterApi> dataProvider,
      Provider<LocationProvider> cacheProvider,
      Provider<RemoteConfigManager> remoteConfigProvider,
      Provider<SplashView> viewProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.stateProvider = stateProvider;
    this.sessionProvider = sessionProvider;
    this.userProvider = userProvider;
    this.prefsProvider = prefsProvider;
    this.dataProvider = dataProvider;
    this.cacheProvider = cacheProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.viewProvider = viewProvider;
  }

  /**
   * Static form of the constructor. It stores the arguments unchecked, so a null provider is only
   * noticed when get() reaches it.
   */
  public static SplashPresenterFactory create(
      SplashModule module,
      Provider<PriravikApplication> applicationProvider,
      Provider<AuthInteractor> stateProvider,
      Provider<SessionRefresher> sessionProvider,
      Provider<EventTracker> userProvider,
      Provider<PictureCache> prefsProvider,
      Provider<LocationCenterApi> dataProvider,
      Provider<LocationProvider> cacheProvider,
      Provider<RemoteConfigManager> remoteConfigProvider,
      Provider<SplashView> viewProvider) {
    return new SplashPresenterFactory(module, applicationProvider, stateProvider, sessionProvider, userProvider, prefsProvider, dataProvider, cacheProvider, remoteConfigProvider, viewProvider);
  }

  /**
   * Accepts already resolved values, so a caller holding them can build the presenter without
   * Provider wrappers. The nine values are forwarded unchanged and in the same order, application
   * first and view last.
   */
  public static SplashPresenter provideSplashPresenter(
      SplashModule instance, PriravikApplication application, AuthInteractor state,
      SessionRefresher session, EventTracker user, PictureCache prefs,
      LocationCenterApi data, LocationProvider cache, RemoteConfigManager remoteConfig, SplashView view) {
    return Preconditions.checkNotNull(
        instance.provideSplashPresenter(application, state, session, user, prefs, data, cache, remoteConfig, view),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SplashPresenter get() {
    // The view provider is read last, after every other dependency. Any provider that throws
    // aborts the call before the module is reached.
    return provideSplashPresenter(module, applicationProvider.get(), stateProvider.get(), sessionProvider.get(), userProvider.get(), prefsProvider.get(), dataProvider.get(), cacheProvider.get(), remoteConfigProvider.get(), viewProvider.get());
  }
}
