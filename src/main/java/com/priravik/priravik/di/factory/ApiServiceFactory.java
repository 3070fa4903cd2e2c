/*
 * Builds a ParamsProvider by resolving four dependencies from their providers and passing them to
 * ApiModule.createParamsProvider. Each get() resolves the application, the PictureViewController,
 * the LocationCenterApi and the DebugPreferencesProvider afresh, in that order, and then calls the
 * module, so nothing is cached here. The static provideApiService lets a caller that already holds
 * the four values skip the providers. A null result becomes a NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.api.ParamsProvider;
import com.priravik.priravik.cache.PictureViewController;
import com.priravik.priravik.feature.debug.DebugPreferencesProvider;
import com.priravik.priravik.locationcenter.LocationCenterApi;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApiServiceFactory implements Provider<ParamsProvider> {
  private final ApiModule module;

  private final Provider<PriravikApplication> applicationProvider;

  /**
   * Supplies the PictureViewController passed as the module's second argument.
   */
  private final Provider<PictureViewController> dataProvider;

  private final Provider<LocationCenterApi> configProvider;

  private final Provider<DebugPreferencesProvider> debugProvider;

  public ApiServiceFactory(ApiModule module,
      Provider<PriravikApplication> applicationProvider, Provider<PictureViewController> dataProvider,
      Provider<LocationCenterApi> configProvider, Provider<DebugPreferencesProvider> debugProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.dataProvider = dataProvider;
    this.configProvider = configProvider;
    this.debugProvider = debugProvider;
  }

  @Override
  public ParamsProvider get() {
    // The providers are called left to right, so a dependency that fails to build stops the call
    // before the module is reached.
    return provideApiService(module, applicationProvider.get(), dataProvider.get(), configProvider.get(), debugProvider.get());
  }

  public static ApiServiceFactory create(ApiModule module,
      Provider<PriravikApplication> applicationProvider, Provider<PictureViewController> dataProvider,
      Provider<LocationCenterApi> configProvider, Provider<DebugPreferencesProvider> debugProvider) {
    return new ApiServiceFactory(module, applicationProvider, dataProvider, configProvider, debugProvider);
  }

  public static ParamsProvider provideApiService(ApiModule instance, PriravikApplication app,
      PictureViewController pictureViewController, LocationCenterApi config,
      DebugPreferencesProvider debugPrefs) {
    // The arguments go in this order: app, controller, config, then debug preferences, matching
    // createParamsProvider.
    return Preconditions.checkNotNull(instance.createParamsProvider(app, pictureViewController, config, debugPrefs), "Cannot return null from a non-@Nullable @Provides method");
  }
}
