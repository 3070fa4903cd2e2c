package com.priravik.priravik.analytics

import androidx.annotation.StringRes
import com.priravik.priravik.model.DefaultCard

/**
 * View contract for the order screen: show an order card, an empty state, plain or counted text, a
 * string resource or retry, and control input, keyboard and country code.
 */
interface OrderScreen {
    fun showOrder(order: DefaultCard?)
    fun showEmptyState()
    fun showText(text: String?)
    fun showMessageId(@StringRes messageRes: Int)
    fun showTextWithCount(text: String?, count: Int)
    fun showRetry()
    fun clearInput()
    fun hideKeyboard()
    fun setCountryCode(countryCode: String?)
}
