/*
 * Lets the presenter return replenishment info and payment responses, both nullable, to the
 * screen.
 */
package com.priravik.priravik.feature.payments.account.replenish

import com.priravik.priravik.model.AcquiringResponse
import com.priravik.priravik.model.HintInfo
import com.priravik.priravik.feature.core.ContextHost

interface ReplenishAccountView : ContextHost {
    fun showReplenishmentInfo(hintInfo: HintInfo?)
    fun showPayment(response: AcquiringResponse?)
}
