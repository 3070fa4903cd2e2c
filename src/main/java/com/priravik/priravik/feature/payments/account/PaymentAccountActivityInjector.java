/*
 * Two static setters store a PaymentAccountPresenter in a PaymentAccountActivity's
 * paymentAccountPresenter field and an OrderListView in its paymentsAnalytics field, each by
 * direct assignment.
 */
package com.priravik.priravik.feature.payments.account;

import com.priravik.priravik.analytics.OrderListView;

public final class PaymentAccountActivityInjector {

    public static void injectPaymentPresenter(PaymentAccountActivity presenter, PaymentAccountPresenter viewModel) {
        presenter.paymentAccountPresenter = viewModel;
    }

    public static void injectPaymentRepository(PaymentAccountActivity paymentRepository, OrderListView paymentsAnalytics) {
        paymentRepository.paymentsAnalytics = paymentsAnalytics;
    }


}
