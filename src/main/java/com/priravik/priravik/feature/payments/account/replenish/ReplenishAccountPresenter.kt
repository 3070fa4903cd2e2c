/*
 * Declares the two requests the replenish screen sends: info and payment.
 */
package com.priravik.priravik.feature.payments.account.replenish

interface ReplenishAccountPresenter {
    fun getReplenishmentInfo()
    fun acquiringAddPay(sum: String, guid: String)
}
