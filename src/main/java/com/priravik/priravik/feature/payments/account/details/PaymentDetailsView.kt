/*
 * Screen contract that the details presenter calls back with card lists and with deletion and
 * default-card results, each possibly null.
 */
package com.priravik.priravik.feature.payments.account.details

import com.priravik.priravik.model.AcquiringResponse
import com.priravik.priravik.model.ApiResponse
import com.priravik.priravik.model.BankCard
import com.priravik.priravik.feature.core.ContextHost

interface PaymentDetailsView : ContextHost {

    fun showBankCards(cards: List<BankCard>?)
    fun showDeleteCardResult(result: AcquiringResponse?)
    fun showDefaultCardResult(result: ApiResponse?)
}
