/*
 * Lets a screen switch its payment-method panel between the loader and the loaded list.
 */
package com.priravik.priravik.payments

/**
 * A screen with the payment-method panel: the panel shows a loader until the methods are loaded.
 */
interface PaymentsPanelListener {
    fun showPaymentMethodsLoading()
    fun onPaymentMethodsLoaded()
}
