package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.RideEvents;
import com.priravik.priravik.analytics2.Analytics;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies RideEvents from AnalyticsModule. The module method called is provideWalletAnalytics, not a
 * ride-named method, so renaming either side must keep this link.
 */
public final class ProvideRideEventsFactory implements Provider {
  public static RideEvents provideRideEvents(AnalyticsModule instance, Analytics analytics) {
    return Preconditions.checkNotNull(instance.provideWalletAnalytics(analytics), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public RideEvents get() {
    return provideRideEvents(this.module, this.analyticsProvider.get());
  }

  private final AnalyticsModule module;
  private final Provider<Analytics> analyticsProvider;

  public ProvideRideEventsFactory(AnalyticsModule module, Provider<Analytics> analyticsProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
  }
}
