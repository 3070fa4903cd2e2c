/*
 * Answers both of the activity's questions from PaymentMethodsInteractor: the owned method is its
 * defaultPaymentMethod, and adding a card is allowed only once isPaymentMethodsLoaded returns
 * true.
 */
package com.priravik.priravik.feature.payments.account

import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.interactor.PaymentMethodsInteractor
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.view.asWeakReference

/**
 * The view goes to the Presenter base both wrapped by asWeakReference and as is.
 */
class PaymentAccountPresenterImpl(private val paymentsInteractor: PaymentMethodsInteractor, view: PaymentAccountView) : Presenter<PaymentAccountView>(view.asWeakReference(), view), PaymentAccountPresenter {

    override fun getOwnedPaymentMethod(): PaymentMethod? {
        return paymentsInteractor.defaultPaymentMethod
    }

    override fun isAddCardAllowed(): Boolean {
        return paymentsInteractor.isPaymentMethodsLoaded()
    }

}
