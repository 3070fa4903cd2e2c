package com.priravik.priravik.di.component

import com.priravik.priravik.payments.panel.PaymentMethodsPanel

/**
 * Injects dependencies into the payment methods panel.
 */
interface BankDataInjector {

    fun inject(paymentMethodsPanel: PaymentMethodsPanel)
}
