/*
 * Declares one injection entry point that receives a PaymentDetailsFragment instance.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.feature.payments.account.details.PaymentDetailsFragment

interface PaymentDetailsInjector{

    fun inject(activity: PaymentDetailsFragment)
}
