/*
 * Drives the premium screen by reading the active card and the server API and pushing the results
 * to the view. getMyPromo and activatePromoCode run their work through launchOnView on the
 * presenter's scope, which hands a view to the block. processPromoLink runs directly on the view
 * it receives. Login state comes from the auth interactor's cached auth.
 */
package com.priravik.priravik.feature.premium

import android.net.Uri
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.view.asWeakReference
import com.priravik.priravik.utils.AppUtils

class PremiumPresenterImpl(
    val serverApi: PriravikApi,
    val authInteractor: AuthInteractor,
    premiumView: PremiumView
) : Presenter<PremiumView>(premiumView.asWeakReference(), premiumView), PremiumPresenter {

    override fun getMyPromo() {
        launchOnView(scope) { v ->
            v.showLoading()

            val card = authInteractor.activeCard
            // Only a card whose enableUseNewPremiumProgram equals 1 shows the item list. A missing
            // card or any other value falls back to the single promo code.
            val isNewPremium = card != null && card.enableUseNewPremiumProgram == 1

            if (isNewPremium) {
                val premiumItems = serverApi.getMyPromo()
                v.showPremiumItems(premiumItems)
            } else {
                val promoCode = serverApi.getMyPromoOld()
                v.showUserInfo(promoCode)
            }

            v.hideLoading()
        }
    }

    override fun processPromoLink(view: PremiumView, uri: Uri?) {
        // A null uri, a missing code parameter or an empty value ends the method with no view
        // call.
        val code: String? = uri?.getQueryParameter("code")
        if (code != null && code.isNotEmpty()) {
            if (isLoggedIn()) {
                view.startPromoActivation(code)
            } else {
                // A missing card counts as false, so a logged-out user with no card gets no
                // feedback.
                val needShowPromoViewInAuth = authInteractor.activeCard?.needShowPromoViewInAuth ?: false
                if (needShowPromoViewInAuth) {
                    val context = view.hostContext
                    // The login screen opens only when a context exists and login is not already
                    // the top activity. showAuthRequired is called in both cases.
                    if (context != null && !AppUtils.isTopActivity(context, LoginActivity::class.java)) {
                        view.openLoginScreen()
                    }
                    view.showAuthRequired()
                }
            }
        }
    }

    override fun isLoggedIn(): Boolean = authInteractor.hasCachedAuth()

    override fun activatePromoCode(code: String) {
        launchOnView(scope) { v ->
            val promoResponse = authInteractor.activatePromo(code)
            v.showPromoResult(promoResponse)
        }
    }

}
