/*
 * Keeps the payment account activity as its view and builds a PaymentAccountPresenterImpl from the
 * payment methods interactor and a supplied view.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.feature.payments.account.PaymentAccountActivity
import com.priravik.priravik.feature.payments.account.PaymentAccountPresenter
import com.priravik.priravik.feature.payments.account.PaymentAccountPresenterImpl
import com.priravik.priravik.feature.payments.account.PaymentAccountView
import com.priravik.priravik.interactor.PaymentMethodsInteractor

class PaymentAccountModule(paymentAccountView: PaymentAccountActivity) {

    /**
     * getPaymentAccountView returns this as PaymentAccountView, which compiles only because
     * PaymentAccountActivity implements that type.
     */
    private val paymentAccountView = paymentAccountView

    /**
     * Each call creates a new presenter bound to the view argument rather than the stored
     * activity.
     */
    fun providePaymentAccountPresenter(paymentsInteractor: PaymentMethodsInteractor, view: PaymentAccountView): PaymentAccountPresenter {
        return PaymentAccountPresenterImpl(paymentsInteractor, view)
    }

    fun getPaymentAccountView(): PaymentAccountView {
        return paymentAccountView
    }
}
