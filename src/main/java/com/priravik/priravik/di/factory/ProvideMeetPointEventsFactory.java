/*
 * Supplies MeetPointEvents. get() fetches Analytics from analyticsProvider and passes it, with the
 * AnalyticsModule, to the static provideMeetPointEvents.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.MeetPointEvents;
import com.priravik.priravik.analytics2.Analytics;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies MeetPointEvents through AnalyticsModule.provideLocationAnalytics. The module method's name
 * does not match this factory's, so keep the two linked when renaming.
 */
public final class ProvideMeetPointEventsFactory implements Provider {
  public static MeetPointEvents provideMeetPointEvents(AnalyticsModule instance, Analytics analytics) {
    // checkNotNull converts a null from the module into a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideLocationAnalytics(analytics), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public MeetPointEvents get() {
    return provideMeetPointEvents(this.module, this.analyticsProvider.get());
  }

  /**
   * These fields are declared after the methods yet are final and assigned in the constructor.
   * There is no static create, so callers construct the factory directly.
   */
  private final AnalyticsModule module;
  private final Provider<Analytics> analyticsProvider;

  public ProvideMeetPointEventsFactory(AnalyticsModule module, Provider<Analytics> analyticsProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
  }
}
