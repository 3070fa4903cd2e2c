/*
 * Turns address callbacks into analytics events, logging every info open but each text field only
 * on its first non-empty edit.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.Analytics

class AddressTracker(private val analytics: Analytics) : AddressListener {
    /**
     * Once set false, these flags never return to true, so each field is logged at most once for
     * each tracker instance.
     */
    private var pointTracked = true
    private var houseNumberTracked = true

    override fun onAddressInfoOpened() {
        analytics.logEvent("pAddressInfo")
    }

    override fun onHouseNumberChanged(text: String) {
        if (houseNumberTracked && text.length > 0) {
            houseNumberTracked = false
            analytics.logEvent("cHouseNumber")
        }
    }

    override fun onPointChanged(text: String) {
        if (pointTracked && text.length > 0) {
            pointTracked = false
            analytics.logEvent("cPoint")
        }
    }
}
