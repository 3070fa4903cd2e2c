/*
 * Callbacks the premium presenter uses to update its screen. As a ContextHost the view also
 * exposes hostContext, which the presenter treats as nullable. The list, promo and result
 * arguments may be null.
 */
package com.priravik.priravik.feature.premium

import com.priravik.priravik.feature.core.ContextHost
import com.priravik.priravik.model.ActivatePromoCodeResponse
import com.priravik.priravik.model.PromoCode
import com.priravik.priravik.model.SharePromoResponseEx

interface PremiumView: ContextHost {
    fun showPremiumItems(premiumList: List<SharePromoResponseEx>?)
    fun showUserInfo(promoCode: PromoCode?)
    fun showLoading()
    fun hideLoading()
    fun showPromoResult(promoResponse: ActivatePromoCodeResponse?)
    fun startPromoActivation(code: String?)
    fun showAuthRequired()
    fun openLoginScreen()
}
