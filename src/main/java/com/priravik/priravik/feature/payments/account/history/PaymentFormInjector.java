/*
 * A single static setter stores a PaymentHistoryPresenter in a PaymentHistoryFragment's
 * paymentHistoryPresenter field.
 */
package com.priravik.priravik.feature.payments.account.history;

public final class PaymentFormInjector {

    public static void injectFormPresenter(PaymentHistoryFragment presenter, PaymentHistoryPresenter viewModel) {
        presenter.paymentHistoryPresenter = viewModel;
    }

}
