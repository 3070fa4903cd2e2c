/*
 * Each get() first resolves a DebugPreferencesProvider and then asks
 * ApplicationModule.provideLocationCenter for a LocationCenterApi built from it. No instance is
 * kept here. A null result throws NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.debug.DebugPreferencesProvider;
import com.priravik.priravik.locationcenter.LocationCenterApi;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds the LocationCenterApi from ApplicationModule, fed the DebugPreferencesProvider taken from its
 * own provider.
 */
public final class ConfigFactory2 implements Provider<LocationCenterApi> {
  private final ApplicationModule module;

  /**
   * This provider is resolved on every get(), so the debug preferences passed in are whatever it
   * returns at call time.
   */
  private final Provider<DebugPreferencesProvider> debugProvider;

  public ConfigFactory2(ApplicationModule module,
      Provider<DebugPreferencesProvider> debugProvider) {
    this.module = module;
    this.debugProvider = debugProvider;
  }

  @Override
  public LocationCenterApi get() {
    return provideConfig(module, debugProvider.get());
  }

  public static ConfigFactory2 create(ApplicationModule module,
      Provider<DebugPreferencesProvider> debugProvider) {
    return new ConfigFactory2(module, debugProvider);
  }

  public static LocationCenterApi provideConfig(ApplicationModule instance,
      DebugPreferencesProvider debugPrefs) {
    // The method is static, so a caller that holds a DebugPreferencesProvider can build the
    // LocationCenterApi without constructing the factory.
    return Preconditions.checkNotNull(instance.provideLocationCenter(debugPrefs), "Cannot return null from a non-@Nullable @Provides method");
  }
}
