/*
 * Produces a SettingsListener from Analytics via AnalyticsModule.provideOrderAnalytics, through a
 * single static method, so the caller supplies both the module and the Analytics.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.SettingsListener;
import com.priravik.priravik.analytics2.Analytics;
import dagger.internal.Preconditions;

public final class ServiceTaskFactory {
  public static SettingsListener provideServiceTask(AnalyticsModule instance, Analytics analytics) {
    // A null result throws NullPointerException.
    return Preconditions.checkNotNull(instance.provideOrderAnalytics(analytics), "Cannot return null from a non-@Nullable @Provides method");
  }
}
