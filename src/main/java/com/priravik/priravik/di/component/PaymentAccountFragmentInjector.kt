/*
 * Declares one injection entry point that receives a PaymentHistoryFragment instance.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.feature.payments.account.history.PaymentHistoryFragment

interface PaymentAccountFragmentInjector {

    fun inject(activity: PaymentHistoryFragment)
}
