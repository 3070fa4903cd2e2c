/*
 * Static helpers that inject the payments analytics and presenter into a PaymentMethodsPanel by
 * assigning its fields directly; a null is stored as given.
 */
package com.priravik.priravik.payments.panel;

import com.priravik.priravik.analytics.OrderListView;

public final class ListItemSetters {

    public static void setListItemInfo(PaymentMethodsPanel paymentMethodsPanel, OrderListView paymentsAnalytics) {
        paymentMethodsPanel.paymentsAnalytics = paymentsAnalytics;
    }

    public static void setListItemDetails(PaymentMethodsPanel paymentMethodsPanel, PaymentsPanelPresenter parcel) {
        paymentMethodsPanel.paymentsPanelPresenter = parcel;
    }

}
