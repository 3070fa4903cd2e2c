/*
 * Supplies an AppSessionCallback from AnalyticsModule.provideSessionAnalytics, given one Analytics
 * instance from its provider. get() delegates to the static proxyProvideTariff, which throws
 * NullPointerException rather than return null. create() does the same as the constructor.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.AppSessionCallback;
import com.priravik.priravik.analytics2.Analytics;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TariffProviderFactory implements Provider<AppSessionCallback> {
  private final AnalyticsModule module;

  private final Provider<Analytics> analyticsProvider;

  public TariffProviderFactory(AnalyticsModule module, Provider<Analytics> analyticsProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public AppSessionCallback get() {
    // Queries the Analytics provider on each call, then calls the module.
    return proxyProvideTariff(module, analyticsProvider.get());
  }

  public static TariffProviderFactory create(AnalyticsModule module, Provider<Analytics> analyticsProvider) {
    return new TariffProviderFactory(module, analyticsProvider);
  }

  public static AppSessionCallback proxyProvideTariff(AnalyticsModule instance,
      Analytics analytics) {
    AppSessionCallback callback = instance.provideSessionAnalytics(analytics);
    // A null from the module ends here as a NullPointerException.
    Preconditions.checkNotNull(callback, "Cannot return null from a non-@Nullable @Provides method");
    return callback;
  }
}
