/*
 * Callback for payment-method list changes; it can be written as a lambda.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.model.PaymentMethod

fun interface PaymentMethodsListener {
    fun onPaymentMethodsChanged(list: MutableList<PaymentMethod>?)
}
