/*
 * Contract between the payment methods panel and the logic that loads its methods. The panel
 * attaches and detaches it with its view and asks it for the selected method.
 */
package com.priravik.priravik.payments.panel

import android.os.Bundle
import com.priravik.priravik.model.PaymentMethod

/**
 * Presenter of the payment methods panel. attachView reads the trip id, the selected method and
 * the selected tariffs from the panel's arguments.
 */
interface PaymentsPanelPresenter {

    fun attachView(bundle: Bundle?, view: PaymentsPanelView)

    fun detachView()

    fun getSelectedMethod(): PaymentMethod?

    /**
     * Called when the payment account screen returns, so the list is reloaded.
     */
    fun onPaymentAccountResult()
}
