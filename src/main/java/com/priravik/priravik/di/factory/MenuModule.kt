/*
 * Keeps a MenuFragment and builds a MenuPresenterImpl, typed as MenuModel, from the auth, city and
 * menu interactors and a DebugStore.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.cache.memory.DebugStore
import com.priravik.priravik.feature.main.menu.MenuFragment
import com.priravik.priravik.feature.main.menu.MenuModel
import com.priravik.priravik.feature.main.menu.MenuPresenterImpl
import com.priravik.priravik.feature.main.menu.MenuView
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.CityInteractor
import com.priravik.priravik.interactor.MenuInteractor

class MenuModule(private val menuFragment: MenuFragment) {

    /**
     * Returns a MenuPresenterImpl as a MenuModel, forwarding the five arguments in their declared
     * order.
     */
    fun provideMenuPresenter(authInteractor: AuthInteractor, cityInteractor: CityInteractor,
                             menuInteractor: MenuInteractor, memoryCache: DebugStore, view: MenuView): MenuModel{
        return MenuPresenterImpl(authInteractor, cityInteractor, menuInteractor, memoryCache, view)
    }

    /**
     * Returns the stored fragment as a MenuView, the type the provider takes for view.
     */
    fun getMenuFragment(): MenuView{
        return menuFragment
    }
}
