/*
 * Sets EditTripActivity's analytics listener and trip view by direct field assignment.
 */
package com.priravik.priravik.feature.edittrip;

import com.priravik.priravik.analytics.OrderEditListener;

public final class EditTripActivityInjector {
    /**
     * The listener is written to editRideActivityAnalytics without any check.
     */
    public static void setTripHelper(EditTripActivity instance, OrderEditListener analytics) {
        instance.editRideActivityAnalytics = analytics;
    }

    /**
     * Takes an EditTripView but stores it in the editTripPresenter field, so that field's declared
     * type must accept an EditTripView.
     */
    public static void setTripAdapter(EditTripActivity instance, EditTripView editTripPresenter) {
        instance.editTripPresenter = editTripPresenter;
    }
}
