/*
 * Runs each request inside launchOnView on the presenter's scope and hands the interactor's result
 * to the matching show method of the view. The view goes to the base Presenter both as a weak
 * reference and directly.
 */
package com.priravik.priravik.feature.payments.account.replenish

import com.priravik.priravik.interactor.PaymentMethodsInteractor
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.view.asWeakReference

class ReplenishAccountPresenterImpl(private val paymentsInteractor: PaymentMethodsInteractor,
                                    view: ReplenishAccountView)
    : Presenter<ReplenishAccountView>(view.asWeakReference(), view), ReplenishAccountPresenter {

    override fun getReplenishmentInfo() {
        launchOnView(scope) {
            val addCardInfo = paymentsInteractor.getReplenishmentInfo()
            showReplenishmentInfo(addCardInfo)
        }
    }

    override fun acquiringAddPay(sum: String, guid: String) {
        launchOnView(scope) {
            // The guid from the fragment is passed on unchanged.
            val acquiringResponse = paymentsInteractor.acquiringAddPay(sum, guid)
            showPayment(acquiringResponse)
        }
    }
}
