/*
 * Keeps a PaymentHistoryFragment and builds a PaymentHistoryPresenterImpl from a
 * PaymentMethodsInteractor and a PaymentHistoryView.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.feature.payments.account.history.PaymentHistoryFragment
import com.priravik.priravik.feature.payments.account.history.PaymentHistoryPresenter
import com.priravik.priravik.feature.payments.account.history.PaymentHistoryPresenterImpl
import com.priravik.priravik.feature.payments.account.history.PaymentHistoryView
import com.priravik.priravik.interactor.PaymentMethodsInteractor

class PaymentHistoryModule(private val paymentHistoryFragment: PaymentHistoryFragment) {

    /**
     * Both arguments are forwarded unchanged, and the view comes from this parameter rather than
     * the stored fragment.
     */
    fun providePaymentHistoryPresenter(paymentsInteractor: PaymentMethodsInteractor, view: PaymentHistoryView): PaymentHistoryPresenter{
        return PaymentHistoryPresenterImpl(paymentsInteractor, view)
    }

    /**
     * Exposes the stored fragment as a PaymentHistoryView.
     */
    fun getPaymentHistoryView(): PaymentHistoryView{
        return paymentHistoryFragment
    }
}
