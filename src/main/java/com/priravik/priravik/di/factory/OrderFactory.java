/*
 * Dagger provider that yields an OrderScreenCallback from
 * AnalyticsModule.provideFilteredAnalytics, built from the Analytics and OrderIdTracker providers
 * it stores. get() resolves both in that order and routes them through the static provideOrder,
 * which rejects a null result.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.OrderScreenCallback;
import com.priravik.priravik.analytics2.Analytics;
import com.priravik.priravik.analytics2.OrderIdTracker;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OrderFactory implements Provider<OrderScreenCallback> {
    private final AnalyticsModule module;

    private final Provider<Analytics> analyticsProvider;

    private final Provider<OrderIdTracker> orderIdTrackerProvider;

    public OrderFactory(AnalyticsModule module, Provider<Analytics> analyticsProvider, Provider<OrderIdTracker> orderIdTrackerProvider) {
        this.module = module;
        this.analyticsProvider = analyticsProvider;
        this.orderIdTrackerProvider = orderIdTrackerProvider;
    }

    public static OrderFactory create(AnalyticsModule module, Provider<Analytics> analyticsProvider, Provider<OrderIdTracker> orderIdTrackerProvider) {
        return new OrderFactory(module, analyticsProvider, orderIdTrackerProvider);
    }

    /**
     * Callable directly with resolved values; a null from provideFilteredAnalytics makes
     * checkNotNull throw a NullPointerException carrying this message rather than returning null.
     */
    public static OrderScreenCallback provideOrder(AnalyticsModule instance, Analytics analytics, OrderIdTracker orderIdTracker) {
        return Preconditions.checkNotNull(instance.provideFilteredAnalytics(analytics, orderIdTracker), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public OrderScreenCallback get() {
        // Both providers are queried again on every call.
        return provideOrder(module, analyticsProvider.get(), orderIdTrackerProvider.get());
    }
}
