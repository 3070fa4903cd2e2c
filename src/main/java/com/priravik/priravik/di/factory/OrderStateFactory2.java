/*
 * Dagger provider that yields a FailedRequestListener from
 * AnalyticsModule.provideNotificationAnalytics, fed with the Analytics taken from a stored
 * provider each time get() runs.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.FailedRequestListener;
import com.priravik.priravik.analytics2.Analytics;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OrderStateFactory2 implements Provider<FailedRequestListener> {
    private final AnalyticsModule module;

    private final Provider<Analytics> analyticsProvider;

    public OrderStateFactory2(AnalyticsModule module, Provider<Analytics> analyticsProvider) {
        this.module = module;
        this.analyticsProvider = analyticsProvider;
    }

    public static OrderStateFactory2 create(AnalyticsModule module, Provider<Analytics> analyticsProvider) {
        return new OrderStateFactory2(module, analyticsProvider);
    }

    /**
     * Despite its name, returns the FailedRequestListener from provideNotificationAnalytics; a
     * null result makes checkNotNull throw a NullPointerException with this message.
     */
    public static FailedRequestListener provideOrderState(AnalyticsModule instance, Analytics analytics) {
        return Preconditions.checkNotNull(instance.provideNotificationAnalytics(analytics), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public FailedRequestListener get() {
        // Analytics is resolved fresh on every call before delegating.
        return provideOrderState(module, analyticsProvider.get());
    }
}
