/*
 * Presenter contract for the premium screen's promo loading, links and activation.
 */
package com.priravik.priravik.feature.premium

import android.net.Uri

interface PremiumPresenter {
    fun getMyPromo()
    fun processPromoLink(view: PremiumView, uri: Uri?)
    fun isLoggedIn() : Boolean
    fun activatePromoCode(code: String)
}
