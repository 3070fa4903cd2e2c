package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.MeetPointEvents;
import com.priravik.priravik.analytics2.Analytics;

/**
 * Supplies MeetPointEvents through DataModule.provideLocationAnalytics. The module method's name
 * does not match this factory's, so keep the two linked when renaming.
 */
public final class ProvideMeetPointEventsFactory implements l.a.a {
  public static MeetPointEvents provideMeetPointEvents(DataModule instance, Analytics analytics) {
    return k.a.b.c(instance.provideLocationAnalytics(analytics), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public MeetPointEvents get() {
    return provideMeetPointEvents(this.module, this.analyticsProvider.get());
  }

  private final DataModule module;
  private final l.a.a<Analytics> analyticsProvider;

  public ProvideMeetPointEventsFactory(DataModule module, l.a.a<Analytics> analyticsProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
  }
}
