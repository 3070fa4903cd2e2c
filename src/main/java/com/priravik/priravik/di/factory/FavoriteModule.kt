/*
 * Keeps a TemplateView and builds a FavoritePresenterImpl, returned as a TemplatePresenter, from
 * the favorites, city, payment, auth and tariff interactors plus a DebugStore. getFavoriteActivity
 * returns the stored view for use as the provider's view argument.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.cache.memory.DebugStore
import com.priravik.priravik.feature.template.TemplatePresenter
import com.priravik.priravik.feature.template.FavoritePresenterImpl
import com.priravik.priravik.feature.template.TemplateView
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.CityInteractor
import com.priravik.priravik.interactor.FavoritesInteractor
import com.priravik.priravik.interactor.PaymentMethodsInteractor
import com.priravik.priravik.interactor.TariffsInteractor

class FavoriteModule(private val favoriteActivity: TemplateView) {

    fun provideFavoritePresenter(favoritesInteractor: FavoritesInteractor, cityInteractor: CityInteractor,
                                 paymentsInteractor: PaymentMethodsInteractor, authInteractor: AuthInteractor,
                                 tariffsInteractor: TariffsInteractor, memoryCache: DebugStore,
                                 view: TemplateView): TemplatePresenter {
        // memoryCache is passed before tariffsInteractor, the reverse of this method's parameter
        // order, so the two positions must stay matched to the constructor.
        return FavoritePresenterImpl(favoritesInteractor, cityInteractor, paymentsInteractor, authInteractor, memoryCache, tariffsInteractor, view)
    }

    fun getFavoriteActivity(): TemplateView {
        return favoriteActivity
    }
}
