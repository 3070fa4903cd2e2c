/*
 * Promo code callbacks; PromoAnalytics logs exactly one event for each of them.
 */
package com.priravik.priravik.analytics

interface PromoListener {
    fun trackPromoOpen()
    fun trackPromoLogin()
    fun trackPromoScreen(screen: String)
    fun trackPromoOk(screen: String)
    fun trackPromoError(screen: String)
}
