/*
 * Keeps a PaymentDetailsFragment and builds a PaymentDetailsPresenterImpl from a
 * PaymentMethodsInteractor and a PaymentDetailsView.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.feature.payments.account.details.PaymentDetailsFragment
import com.priravik.priravik.feature.payments.account.details.PaymentDetailsPresenter
import com.priravik.priravik.feature.payments.account.details.PaymentDetailsPresenterImpl
import com.priravik.priravik.feature.payments.account.details.PaymentDetailsView
import com.priravik.priravik.interactor.PaymentMethodsInteractor

class PaymentDetailsModule(private val paymentDetailsFragment: PaymentDetailsFragment) {

    /**
     * Forwards both arguments unchanged, so the presenter gets the view passed here, not the
     * stored fragment.
     */
    fun providePaymentDetailsPresenter(paymentsInteractor: PaymentMethodsInteractor, view: PaymentDetailsView): PaymentDetailsPresenter {
        return PaymentDetailsPresenterImpl(paymentsInteractor, view)
    }

    /**
     * Exposes the stored fragment as a PaymentDetailsView.
     */
    fun getPaymentDetailsFragment(): PaymentDetailsView{
        return paymentDetailsFragment
    }
}
