/*
 * Builds the payments panel presenter from the interactor, the network manager and a view
 * argument, and returns a PaymentsPanelPresenter2 typed as the PaymentsPanelPresenter interface.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.interactor.PaymentMethodsInteractor
import com.priravik.priravik.feature.receivers.NetworkManager
import com.priravik.priravik.payments.panel.PaymentsPanelPresenter
import com.priravik.priravik.payments.panel.PaymentsPanelPresenter2
import com.priravik.priravik.payments.panel.PaymentsPanelView

class PaymentsModule(
        val paymentsView: PaymentsPanelView) {
    fun createPresenter(paymentsInteractor: PaymentMethodsInteractor, networkManager: NetworkManager, view: PaymentsPanelView): PaymentsPanelPresenter {
        return PaymentsPanelPresenter2(paymentsInteractor, networkManager, view)
    }
}
