/*
 * Forwards card actions for one payment method from the details screen to
 * PaymentMethodsInteractor. Loading, deleting and changing the default card run inside
 * launchOnView on the presenter's scope, and each result, possibly null, goes to the matching
 * PaymentDetailsView method. The two Boolean queries call the interactor directly and return at
 * once, with no coroutine involved.
 */
package com.priravik.priravik.feature.payments.account.details

import com.priravik.priravik.interactor.PaymentMethodsInteractor
import com.priravik.priravik.view.asWeakReference
import com.priravik.priravik.feature.core.Presenter

class PaymentDetailsPresenterImpl(
    private val paymentsInteractor: PaymentMethodsInteractor,
    view: PaymentDetailsView
) : Presenter<PaymentDetailsView>(view.asWeakReference(), view), PaymentDetailsPresenter {

    override fun deleteCard(paymentMethodId: Int, bindingId: Long) {
        launchOnView(scope) {
            showDeleteCardResult(paymentsInteractor.deletePaymentMethod(paymentMethodId, bindingId))
        }
    }

    override fun loadCards(paymentMethodId: Int) {
        launchOnView(scope) {
            showBankCards(paymentsInteractor.getBankCards(paymentMethodId))
        }
    }

    override fun isPaymentMethodsLoaded(): Boolean {
        return paymentsInteractor.isPaymentMethodsLoaded()
    }

    /**
     * bindingId is nullable here, unlike in deleteCard, and is passed to setDefaultBankCard
     * unchanged.
     */
    override fun changeCardState(paymentMethodId: Int, bindingId: Long?) {
        launchOnView(scope) {
            showDefaultCardResult(
                paymentsInteractor.setDefaultBankCard(paymentMethodId, bindingId)
            )
        }
    }

    /**
     * The result comes from hasPaymentMethods alone.
     */
    override fun isPremialAvailable(): Boolean {
        return paymentsInteractor.hasPaymentMethods()
    }

}
