/*
 * Holds the order interactor and payment details in public fields, both null until assigned from
 * outside.
 */
package com.priravik.priravik.ui.orderpayment

import com.priravik.priravik.interactor.OrderInteractor

/**
 * Payment part of the order screen. Its collaborators are written in by PaymentSetters; nothing
 * else in the app reads or shows it.
 */
class PaymentPanel {

    @JvmField
    var orderInteractor: OrderInteractor? = null

    @JvmField
    var paymentDetails: PaymentDetails? = null
}
