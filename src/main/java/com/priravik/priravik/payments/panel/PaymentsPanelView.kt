/*
 * Operations the payments panel presenter calls to show methods or the empty or content state, to
 * refresh and to close.
 */
package com.priravik.priravik.payments.panel

import com.priravik.priravik.feature.core.ContextHost
import com.priravik.priravik.model.PaymentMethod

interface PaymentsPanelView: ContextHost {

    fun showEmpty()
    fun showPayments(payments: List<PaymentMethod>)
    fun showContent()

    fun close()
    fun notifyDataChanged()

}
