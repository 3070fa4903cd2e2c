/*
 * Declares one injection entry point that receives a ReplenishAccountFragment instance.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.feature.payments.account.replenish.ReplenishAccountFragment

interface PaymentDialogInjector {

    fun inject(fragment: ReplenishAccountFragment)
}
