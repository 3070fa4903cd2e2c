/*
 * Maps promo code callbacks to analytics events one to one. The callbacks that take a screen pass
 * the caller's value as the screen parameter.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.Analytics

class PromoAnalytics(private val analytics: Analytics) : PromoListener {

    override fun trackPromoOpen() {
        analytics.logEvent("pPromoCode")
    }

    override fun trackPromoLogin() {
        // Fixes source to "promo" on this login event.
        analytics.logEventParam("bLogin", "source", "promo")
    }

    override fun trackPromoScreen(screen: String) {
        analytics.logEventParam("cPromoCode", "screen", screen)
    }

    override fun trackPromoOk(screen: String) {
        analytics.logEventParam("sPromoCodeOk", "screen", screen)
    }

    override fun trackPromoError(screen: String) {
        analytics.logEventParam("sPromoCodeError", "screen", screen)
    }
}
