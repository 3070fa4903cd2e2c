/*
 * Produces an OrderListView from Analytics via AnalyticsModule.provideScreenAnalytics, through one
 * static method with no instance or caching.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.OrderListView;
import com.priravik.priravik.analytics2.Analytics;
import dagger.internal.Preconditions;

public final class ServiceRouteFactory {
  public static OrderListView provideServiceRoute(AnalyticsModule instance, Analytics analytics) {
    // A null result throws NullPointerException.
    return Preconditions.checkNotNull(instance.provideScreenAnalytics(analytics), "Cannot return null from a non-@Nullable @Provides method");
  }
}
