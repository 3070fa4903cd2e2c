/*
 * Builds the premium-program presenter from the API and auth interactor, and exposes the fragment
 * as its PremiumView.
 */
package com.priravik.priravik.di.factory

import android.content.Context
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.feature.premium.PremiumPresenter
import com.priravik.priravik.feature.premium.PremiumPresenterImpl
import com.priravik.priravik.feature.premium.PremiumProgramFragment
import com.priravik.priravik.feature.premium.PremiumView

class PremiumModule(context: Context?, private val fragment: PremiumProgramFragment) {

    val premiumView: PremiumView
        get() = fragment

    fun createPresenter(api: PriravikApi, authInteractor: AuthInteractor, view: PremiumView): PremiumPresenter {
        return PremiumPresenterImpl(api, authInteractor, view)
    }
}
