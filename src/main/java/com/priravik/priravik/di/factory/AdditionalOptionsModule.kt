/*
 * Holds an AdditionalOptionsView and builds the matching presenter from the interactors, API and
 * store passed to it. The view field is exposed through getAdditionalOptionsView, so it can be
 * supplied back as the provider's view argument.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.cache.memory.DebugStore
import com.priravik.priravik.feature.options.additional.AdditionalOptionsPresenter
import com.priravik.priravik.feature.options.additional.AdditionalOptionsPresenterImpl
import com.priravik.priravik.feature.options.additional.AdditionalOptionsView
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.CityInteractor
import com.priravik.priravik.interactor.OrderInteractor2
import com.priravik.priravik.interactor.TariffsInteractor

class AdditionalOptionsModule(private val view: AdditionalOptionsView) {

    /**
     * Arguments reach the constructor in the order they are declared, and the view used is the
     * parameter, not the module's own field.
     */
    fun provideAdditionalOptionsPresenter(serverApi: PriravikApi, authInteractor: AuthInteractor, tariffsInteractor: TariffsInteractor,
                                          cityInteractor: CityInteractor, memoryCache: DebugStore, tripDetailsInteractor: OrderInteractor2,
                                          view: AdditionalOptionsView): AdditionalOptionsPresenter {
        return AdditionalOptionsPresenterImpl(serverApi, authInteractor, tariffsInteractor, cityInteractor, memoryCache, tripDetailsInteractor, view)
    }

    fun getAdditionalOptionsView(): AdditionalOptionsView {
        return view
    }
}
