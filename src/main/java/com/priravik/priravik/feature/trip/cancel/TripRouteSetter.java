/*
 * Static helpers that inject a CancelReasonsPanel's analytics callback, presenter and picture
 * cache by assigning its fields directly.
 */
package com.priravik.priravik.feature.trip.cancel;

import com.priravik.priravik.cache.PictureCache;
import com.priravik.priravik.analytics.OrderSelectionCallback;

public final class TripRouteSetter {

    /**
     * The OrderSelectionCallback is stored as the panel's analytics.
     */
    public static void setRoute(CancelReasonsPanel activityAnalytics, OrderSelectionCallback route) {
        activityAnalytics.analytics = route;
    }

    public static void setFare(CancelReasonsPanel cancelReasonsInteractor, CancelReasonsPresenter fare) {
        cancelReasonsInteractor.cancelReasonsPanelPresenter = fare;
    }

    /**
     * setPayment fills pictureCache, not a payment field.
     */
    public static void setPayment(CancelReasonsPanel cancelReasonsInteractor, PictureCache payment) {
        cancelReasonsInteractor.pictureCache = payment;
    }

}
