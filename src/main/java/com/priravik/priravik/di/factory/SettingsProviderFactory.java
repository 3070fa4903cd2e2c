/*
 * Supplies a TariffEvents value by passing one Analytics instance, taken from its provider, to
 * AnalyticsModule.provideTariffAnalytics. get() delegates to the static proxyProvideSettings,
 * which throws NullPointerException if the module returns null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.TariffEvents;
import com.priravik.priravik.analytics2.Analytics;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SettingsProviderFactory implements Provider<TariffEvents> {
  private final AnalyticsModule module;

  private final Provider<Analytics> analyticsProvider;

  public SettingsProviderFactory(AnalyticsModule module, Provider<Analytics> analyticsProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public TariffEvents get() {
    // Analytics is resolved again on every call before the module method runs.
    return proxyProvideSettings(module, analyticsProvider.get());
  }

  public static SettingsProviderFactory create(AnalyticsModule module, Provider<Analytics> analyticsProvider) {
    return new SettingsProviderFactory(module, analyticsProvider);
  }

  public static TariffEvents proxyProvideSettings(AnalyticsModule instance,
      Analytics analytics) {
    TariffEvents tariffEvents = instance.provideTariffAnalytics(analytics);
    // A null result throws NullPointerException with this message.
    Preconditions.checkNotNull(tariffEvents, "Cannot return null from a non-@Nullable @Provides method");
    return tariffEvents;
  }
}
