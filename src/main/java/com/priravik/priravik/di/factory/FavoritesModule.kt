/*
 * Keeps a FavoritesFragment and builds a FavoritesPresenterImpl from a DebugStore, the favorites,
 * auth and order interactors and a ScreenController. getFavoritesFragment returns the fragment as
 * a FavoritesView.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.cache.memory.DebugStore
import com.priravik.priravik.feature.main.favorites.FavoritesFragment
import com.priravik.priravik.feature.main.favorites.FavoritesPresenter
import com.priravik.priravik.feature.main.favorites.FavoritesPresenterImpl
import com.priravik.priravik.feature.main.favorites.FavoritesView
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.FavoritesInteractor
import com.priravik.priravik.interactor.OrderInteractor
import com.priravik.priravik.interactor.ScreenController

class FavoritesModule(private val favoritesFragment: FavoritesFragment) {

    fun provideFavoritesPresenter(memoryCache: DebugStore, favoritesInteractor: FavoritesInteractor, authInteractor: AuthInteractor,
                                  orderInteractor: OrderInteractor, suggestAddressInteractor: ScreenController, view: FavoritesView): FavoritesPresenter {
        // All six arguments go to the constructor in their declared order, and the view is the
        // parameter, not the stored fragment.
        return FavoritesPresenterImpl(memoryCache, favoritesInteractor, authInteractor, orderInteractor, suggestAddressInteractor, view)
    }

    fun getFavoritesFragment(): FavoritesView = favoritesFragment
}
