/*
 * Two static setters fill a PaymentDetailsFragment's paymentDetailsPresenter and paymentsAnalytics
 * fields; the analytics type, OrderListView, is the same one the payment account activity
 * receives.
 */
package com.priravik.priravik.feature.payments.account.details;

import com.priravik.priravik.analytics.OrderListView;

public final class PaymentDetailsInjector {

    public static void injectDetailsPresenter(PaymentDetailsFragment detailsPresenter, PaymentDetailsPresenter viewModel) {
        detailsPresenter.paymentDetailsPresenter = viewModel;
    }

    public static void injectDetailsRepository(PaymentDetailsFragment repository, OrderListView paymentsAnalytics) {
        repository.paymentsAnalytics = paymentsAnalytics;
    }

}
