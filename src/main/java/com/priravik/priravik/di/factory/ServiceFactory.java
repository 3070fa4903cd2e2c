/*
 * Builds an AddressListener from an Analytics instance through
 * AnalyticsModule.provideEventTracking, using a static method only and no Provider.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.AddressListener;
import com.priravik.priravik.analytics2.Analytics;
import dagger.internal.Preconditions;

public final class ServiceFactory {
  public static AddressListener provideService(AnalyticsModule instance, Analytics analytics) {
    // A null from the module throws NullPointerException.
    return Preconditions.checkNotNull(instance.provideEventTracking(analytics), "Cannot return null from a non-@Nullable @Provides method");
  }
}
