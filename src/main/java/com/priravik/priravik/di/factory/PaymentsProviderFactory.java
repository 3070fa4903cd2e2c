/*
 * Supplies a CitySearchCallback by passing one Analytics instance, taken from its provider, to
 * AnalyticsModule.provideCrashAnalytics. get() delegates to the static proxyProvidePayments, which
 * returns the module's result or throws NullPointerException when it is null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.CitySearchCallback;
import com.priravik.priravik.analytics2.Analytics;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PaymentsProviderFactory implements Provider<CitySearchCallback> {
  private final AnalyticsModule module;

  private final Provider<Analytics> analyticsProvider;

  public PaymentsProviderFactory(AnalyticsModule module, Provider<Analytics> analyticsProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public CitySearchCallback get() {
    // The Analytics provider is queried on every call, before the module method runs.
    return proxyProvidePayments(module, analyticsProvider.get());
  }

  public static PaymentsProviderFactory create(AnalyticsModule module, Provider<Analytics> analyticsProvider) {
    return new PaymentsProviderFactory(module, analyticsProvider);
  }

  public static CitySearchCallback proxyProvidePayments(AnalyticsModule instance,
      Analytics analytics) {
    CitySearchCallback callback = instance.provideCrashAnalytics(analytics);
    // A null callback throws NullPointerException here.
    Preconditions.checkNotNull(callback, "Cannot return null from a non-@Nullable @Provides method");
    return callback;
  }
}
