package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.TariffEvents;
import com.priravik.priravik.analytics2.Analytics;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Only a static helper: wraps provideTariffAnalytics and rejects a null result.
 */
public final class SettingsProviderFactory implements Provider<TariffEvents> {
  public static TariffEvents proxyProvideSettings(AnalyticsModule instance,
      Analytics analytics) {
    TariffEvents tariffEvents = instance.provideTariffAnalytics(analytics);
    Preconditions.checkNotNull(tariffEvents, "Cannot return null from a non-@Nullable @Provides method");
    return tariffEvents;
  }
}
