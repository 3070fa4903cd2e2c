package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.CitySearchCallback;
import com.priravik.priravik.analytics2.Analytics;

/**
 * Only a static helper: wraps provideCrashAnalytics and rejects a null result.
 */
public final class PaymentsProviderFactory implements l.a.a<CitySearchCallback> {
  public static CitySearchCallback proxyProvidePayments(AnalyticsModule instance,
      Analytics analytics) {
    CitySearchCallback callback = instance.provideCrashAnalytics(analytics);
    k.a.b.c(callback, "Cannot return null from a non-@Nullable @Provides method");
    return callback;
  }
}
