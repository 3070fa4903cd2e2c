/*
 * Produces a ScreenController through AppModule.provideLocationInteractor, which receives a
 * PriravikApi, a LocationCenterApi and an AppSettingsInteractor resolved from three providers.
 * Every get() resolves them in that order and then builds the controller. No instance is kept, and
 * a null result throws NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.PriravikApi;
import com.priravik.priravik.interactor.AppSettingsInteractor;
import com.priravik.priravik.interactor.ScreenController;
import com.priravik.priravik.locationcenter.LocationCenterApi;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RouteFactory3 implements Provider<ScreenController> {
  private final AppModule module;

  private final Provider<PriravikApi> apiProvider;

  /**
   * ConfigFactory2 has the matching type Provider<LocationCenterApi>, so it can fill this slot.
   */
  private final Provider<LocationCenterApi> configProvider;

  /**
   * Supplies the AppSettingsInteractor handed to the module as its third argument.
   */
  private final Provider<AppSettingsInteractor> vehicleProvider;

  public RouteFactory3(AppModule module, Provider<PriravikApi> apiProvider,
      Provider<LocationCenterApi> configProvider, Provider<AppSettingsInteractor> vehicleProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
    this.vehicleProvider = vehicleProvider;
  }

  @Override
  public ScreenController get() {
    return provideRoute(module, apiProvider.get(), configProvider.get(), vehicleProvider.get());
  }

  public static RouteFactory3 create(AppModule module, Provider<PriravikApi> apiProvider,
      Provider<LocationCenterApi> configProvider, Provider<AppSettingsInteractor> vehicleProvider) {
    return new RouteFactory3(module, apiProvider, configProvider, vehicleProvider);
  }

  public static ScreenController provideRoute(AppModule instance, PriravikApi api,
      LocationCenterApi config, AppSettingsInteractor vehicle) {
    // The static form lets a caller that holds all three values skip the providers. The arguments
    // go api, then config, then settings interactor.
    return Preconditions.checkNotNull(instance.provideLocationInteractor(api, config, vehicle), "Cannot return null from a non-@Nullable @Provides method");
  }
}
