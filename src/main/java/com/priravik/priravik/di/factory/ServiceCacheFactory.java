/*
 * Turns an Analytics instance into a MainScreenListener via AnalyticsModule.provideBrandAnalytics.
 * There is only a static method, so callers pass the module and the Analytics directly.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.MainScreenListener;
import com.priravik.priravik.analytics2.Analytics;
import dagger.internal.Preconditions;

public final class ServiceCacheFactory {
  public static MainScreenListener provideServiceCache(AnalyticsModule instance, Analytics analytics) {
    // A null listener throws NullPointerException.
    return Preconditions.checkNotNull(instance.provideBrandAnalytics(analytics), "Cannot return null from a non-@Nullable @Provides method");
  }
}
