package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.RideEvents;
import com.priravik.priravik.analytics2.Analytics;

/**
 * Supplies RideEvents from DataModule. The module method called is provideWalletAnalytics, not a
 * ride-named method, so renaming either side must keep this link.
 */
public final class ProvideRideEventsFactory implements l.a.a {
  public static RideEvents provideRideEvents(DataModule instance, Analytics analytics) {
    return k.a.b.c(instance.provideWalletAnalytics(analytics), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public RideEvents get() {
    return provideRideEvents(this.module, this.analyticsProvider.get());
  }

  private final DataModule module;
  private final l.a.a<Analytics> analyticsProvider;

  public ProvideRideEventsFactory(DataModule module, l.a.a<Analytics> analyticsProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
  }
}
