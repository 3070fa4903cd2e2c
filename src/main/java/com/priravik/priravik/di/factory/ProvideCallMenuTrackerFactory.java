/*
 * Supplies a CallMenuTracker. get() fetches the Analytics from analyticsProvider and hands it,
 * with the AnalyticsModule, to the static provideCallMenuTracker, which rejects null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.CallMenuTracker;
import com.priravik.priravik.analytics2.Analytics;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies CallMenuTracker through AnalyticsModule.provideCityAnalytics. The module method's name does
 * not match this factory's, so keep the two linked when renaming.
 */
public final class ProvideCallMenuTrackerFactory implements Provider {
  public static CallMenuTracker provideCallMenuTracker(AnalyticsModule instance, Analytics analytics) {
    // A null from the module method becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.provideCityAnalytics(analytics), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public CallMenuTracker get() {
    return provideCallMenuTracker(this.module, this.analyticsProvider.get());
  }

  /**
   * These fields are declared after the methods but are final and assigned in the constructor, so
   * get() always sees them set. There is no static create, so callers use the constructor
   * directly.
   */
  private final AnalyticsModule module;
  private final Provider<Analytics> analyticsProvider;

  public ProvideCallMenuTrackerFactory(AnalyticsModule module, Provider<Analytics> analyticsProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
  }
}
