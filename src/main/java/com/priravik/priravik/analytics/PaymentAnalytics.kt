/*
 * Implements the OrderListView callbacks only as analytics logging. Each override sends one fixed
 * event, with two exceptions: showOrderDetails sends nothing when the method is null, and
 * showOrderItems picks its event by whether the card list has entries.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.Analytics
import com.priravik.priravik.analytics2.EventParams
import com.priravik.priravik.model.BankCard
import com.priravik.priravik.model.PaymentMethod

class PaymentAnalytics(private val analytics: Analytics) : OrderListView {

    override fun showOrderDetails(o: PaymentMethod?) {
        o?.let {
            // The aMethod parameter carries the payment method's typeLabel.
            analytics.logEventParams("sPayment", EventParams.withParam(mutableMapOf(), "aMethod", it.typeLabel))
        }
    }

    override fun showEmptyState() {
        analytics.logEvent("bAccountHistory")
    }

    override fun hideEmptyState() {
        analytics.logEvent("sPayDel")
    }

    override fun showProgress() {
        analytics.logEvent("pAccount")
    }

    override fun hideProgress() {
        analytics.logEvent("sPayAdd")
    }

    override fun showNoConnection() {
        analytics.logEvent("bReplenishAccount")
    }

    override fun hideNoConnection() {
        analytics.logEvent("bPremInfo")
    }

    override fun onRetry() {
        analytics.logEvent("bPremium")
    }

    /**
     * A null list and an empty list both log bPayAdd, while a list with at least one card logs
     * bPayAddAdd.
     */
    override fun showOrderItems(items: List<BankCard>?) {
        if (items.isNullOrEmpty()) {
            analytics.logEvent("bPayAdd")
        } else {
            analytics.logEvent("bPayAddAdd")
        }
    }
}
