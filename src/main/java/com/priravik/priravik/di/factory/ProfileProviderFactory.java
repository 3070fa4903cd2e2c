package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.AppEvents;
import com.priravik.priravik.analytics2.Analytics;

/**
 * Only a static helper: wraps provideSearchAnalytics and rejects null.
 */
public final class ProfileProviderFactory implements l.a.a<AppEvents> {
  public static AppEvents proxyProvideProfile(AnalyticsModule instance, Analytics analytics) {
    AppEvents appEvents = instance.provideSearchAnalytics(analytics);
    k.a.b.c(appEvents, "Cannot return null from a non-@Nullable @Provides method");
    return appEvents;
  }
}
