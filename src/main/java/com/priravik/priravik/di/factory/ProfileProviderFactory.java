package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.AppEvents;
import com.priravik.priravik.analytics2.Analytics;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Only a static helper: wraps provideSearchAnalytics and rejects null.
 */
public final class ProfileProviderFactory implements Provider<AppEvents> {
  public static AppEvents proxyProvideProfile(AnalyticsModule instance, Analytics analytics) {
    AppEvents appEvents = instance.provideSearchAnalytics(analytics);
    Preconditions.checkNotNull(appEvents, "Cannot return null from a non-@Nullable @Provides method");
    return appEvents;
  }
}
