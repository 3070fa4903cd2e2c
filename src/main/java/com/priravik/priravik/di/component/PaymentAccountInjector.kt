/*
 * Declares one injection entry point for a PaymentAccountActivity, returned by
 * MainComponent.paymentAccountComponent.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.feature.payments.account.PaymentAccountActivity

interface PaymentAccountInjector {

    fun inject(activity: PaymentAccountActivity)
}
