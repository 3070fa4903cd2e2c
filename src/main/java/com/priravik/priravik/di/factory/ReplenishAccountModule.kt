/*
 * Keeps the replenish account fragment as its view and builds a ReplenishAccountPresenterImpl from
 * the payment methods interactor and a supplied view.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.feature.payments.account.replenish.ReplenishAccountFragment
import com.priravik.priravik.feature.payments.account.replenish.ReplenishAccountPresenter
import com.priravik.priravik.feature.payments.account.replenish.ReplenishAccountPresenterImpl
import com.priravik.priravik.feature.payments.account.replenish.ReplenishAccountView
import com.priravik.priravik.interactor.PaymentMethodsInteractor

class ReplenishAccountModule(replenishAccountFragment: ReplenishAccountFragment) {

    /**
     * Returning this from getReplenishAccountView compiles only because ReplenishAccountFragment
     * is a ReplenishAccountView.
     */
    private val replenishAccountView = replenishAccountFragment

    /**
     * A fresh presenter is made per call, bound to the view argument.
     */
    fun provideReplenishAccountPresenter(paymentsInteractor: PaymentMethodsInteractor, view: ReplenishAccountView): ReplenishAccountPresenter {
        return ReplenishAccountPresenterImpl(paymentsInteractor, view)
    }

    fun getReplenishAccountView(): ReplenishAccountView {
        return replenishAccountView
    }
}
