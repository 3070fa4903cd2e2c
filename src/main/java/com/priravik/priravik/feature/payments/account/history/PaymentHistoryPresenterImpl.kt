/*
 * Loads account movements through PaymentMethodsInteractor inside launchOnView on the presenter's
 * scope. The result, possibly null, is passed to showMovements on PaymentHistoryView.
 */
package com.priravik.priravik.feature.payments.account.history

import com.priravik.priravik.interactor.PaymentMethodsInteractor
import com.priravik.priravik.view.asWeakReference
import com.priravik.priravik.feature.core.Presenter

class PaymentHistoryPresenterImpl(
    private var paymentsInteractor: PaymentMethodsInteractor,
    view: PaymentHistoryView
) : Presenter<PaymentHistoryView>(view.asWeakReference(), view), PaymentHistoryPresenter {

    override fun getAccountMovements(paymentMethodId: Int) {
        launchOnView(scope) {
            // The method id is passed to getAccountMovements, which returns the movements list.
            showMovements(paymentsInteractor.getAccountMovements(paymentMethodId))
        }
    }
}
