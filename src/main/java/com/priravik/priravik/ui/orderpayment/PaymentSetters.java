/*
 * Static helpers that inject a PaymentDetails and an OrderInteractor into a PaymentPanel by direct
 * field assignment, with no checks on the arguments.
 */
package com.priravik.priravik.ui.orderpayment;

import com.priravik.priravik.interactor.OrderInteractor;

public final class PaymentSetters {
    public static void setPaymentDetails(PaymentPanel panel, PaymentDetails panelHelper) {
        panel.paymentDetails = panelHelper;
    }

    public static void setPaymentMethod(PaymentPanel panel, OrderInteractor interactor) {
        panel.orderInteractor = interactor;
    }
}
