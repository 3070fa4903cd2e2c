/*
 * Declares the display calls an order list screen supports: payment-method details, bank card
 * items, retry, and toggles for empty, progress and no-connection states.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.model.BankCard
import com.priravik.priravik.model.PaymentMethod

interface OrderListView {
    fun showOrderDetails(order: PaymentMethod?)
    fun showEmptyState()
    fun hideEmptyState()
    fun showProgress()
    fun hideProgress()
    fun showNoConnection()
    fun hideNoConnection()
    fun onRetry()
    fun showOrderItems(items: List<BankCard>?)
}
