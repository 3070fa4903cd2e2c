/*
 * Supplies a CountryLoginListener by passing the Analytics value from its provider to the
 * AnalyticsModule's provideRateAnalytics method. It throws a NullPointerException if that method
 * returns null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.CountryLoginListener;
import com.priravik.priravik.analytics2.Analytics;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TariffStateFactory implements Provider<CountryLoginListener> {
  private final AnalyticsModule module;

  private final Provider<Analytics> paramsProvider;

  public TariffStateFactory(AnalyticsModule module, Provider<Analytics> paramsProvider) {
    this.module = module;
    this.paramsProvider = paramsProvider;
  }

  public static TariffStateFactory create(
      AnalyticsModule module, Provider<Analytics> paramsProvider) {
    return new TariffStateFactory(module, paramsProvider);
  }

  /**
   * Callable with an Analytics object already in hand, skipping the provider.
   */
  public static CountryLoginListener provideTariffState(AnalyticsModule instance, Analytics params) {
    return Preconditions.checkNotNull(
        instance.provideRateAnalytics(params),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public CountryLoginListener get() {
    // The Analytics provider is read on every call, before the module runs.
    return provideTariffState(module, paramsProvider.get());
  }
}
