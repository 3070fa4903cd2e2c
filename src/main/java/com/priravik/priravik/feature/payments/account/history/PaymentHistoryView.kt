/*
 * Receives the loaded movement list, possibly null, from the history presenter.
 */
package com.priravik.priravik.feature.payments.account.history

import com.priravik.priravik.model.BonusSpending
import com.priravik.priravik.feature.core.ContextHost

interface PaymentHistoryView : ContextHost {
    fun showMovements(list: List<BonusSpending>?)
}
