/*
 * Supplies an AppEvents value from AnalyticsModule.provideSearchAnalytics, given one Analytics
 * instance pulled from its provider. get() delegates to the static proxyProvideProfile, which
 * rejects a null result with NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.AppEvents;
import com.priravik.priravik.analytics2.Analytics;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProfileProviderFactory implements Provider<AppEvents> {
  private final AnalyticsModule module;

  private final Provider<Analytics> analyticsProvider;

  public ProfileProviderFactory(AnalyticsModule module, Provider<Analytics> analyticsProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public AppEvents get() {
    // Analytics is resolved again on each call before it is handed to the module.
    return proxyProvideProfile(module, analyticsProvider.get());
  }

  public static ProfileProviderFactory create(AnalyticsModule module, Provider<Analytics> analyticsProvider) {
    return new ProfileProviderFactory(module, analyticsProvider);
  }

  public static AppEvents proxyProvideProfile(AnalyticsModule instance, Analytics analytics) {
    AppEvents appEvents = instance.provideSearchAnalytics(analytics);
    // Throws NullPointerException with this message if the module returned null.
    Preconditions.checkNotNull(appEvents, "Cannot return null from a non-@Nullable @Provides method");
    return appEvents;
  }
}
