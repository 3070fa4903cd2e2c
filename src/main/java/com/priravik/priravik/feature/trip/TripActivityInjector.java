/*
 * Fills two fields of an existing TripActivity whose parameter names do not follow the fields: the
 * OrderScreenEvents goes to tripAnalytics and the TripView to tripPresenter.
 */
package com.priravik.priravik.feature.trip;

import com.priravik.priravik.analytics.OrderScreenEvents;

public final class TripActivityInjector {
    public static void setTripPresenter(TripActivity instance, OrderScreenEvents tripPresenter) {
        instance.tripAnalytics = tripPresenter;
    }

    public static void setTripRouter(TripActivity instance, TripView tripRouter) {
        instance.tripPresenter = tripRouter;
    }
}
