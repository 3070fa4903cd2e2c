/*
 * Reports login and confirmation-code events through the OrderScreen callbacks, most of which log
 * one fixed event name. The only state is codeLength, which showMessageId sets and
 * showTextWithCount uses to detect a fully typed code.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.Analytics
import com.priravik.priravik.model.DefaultCard

class LoginTracker(private val analytics: Analytics) : OrderScreen {

    /**
     * Stays -1 until showMessageId is called, so no input length can match it before then.
     */
    private var codeLength = -1

    override fun showMessageId(length: Int) {
        codeLength = length
    }

    override fun hideKeyboard() {
        analytics.logEvent("sLoginReady")
    }

    override fun showRetry() {
        analytics.logEvent("bUnableLog")
    }

    override fun showText(reason: String?) {
        analytics.logEventParam("sLoginFailed", "reason", reason)
    }

    override fun clearInput() {
        analytics.logEvent("bOkCallOperatorLogin")
    }

    override fun showTextWithCount(status: String?, inputLength: Int) {
        // Lengths 0 and 1 always log cCode, because that branch is checked first. With codeLength
        // 4, a length of 4 logs sCodeOk, while 2 or 3 log nothing.
        when (inputLength) {
            0, 1 -> analytics.logEvent("cCode")
            codeLength -> analytics.logEvent("sCodeOk")
        }
    }

    override fun setCountryCode(code: String?) {
        analytics.logEventParam("tCodeLogin", "status", code)
    }

    override fun showOrder(order: DefaultCard?) {
        analytics.logEventParam("sReCode", "aMethod", order?.key)
    }

    override fun showEmptyState() {
        analytics.logEvent("bUnableLogNo")
    }
}
