/*
 * Keeps the menu state in memory and stores menu item clicks in LocalDataSource under a country
 * id. That id is worked out on every call by passing the orders and the user's cityId from
 * UserDataRepository to CityInteractor.findCountryById; when that finds nothing, null goes to
 * storage.
 */
package com.priravik.priravik.repository

import com.priravik.priravik.interactor.CityInteractor
import com.priravik.priravik.model.MenuItemLastClick
import com.priravik.priravik.model.MenuState

internal class MenuStateRepositoryImpl(
    private val localDataSource: LocalDataSource,
    private val authDataRepository: UserDataRepository,
) : MenuStateRepository {

    private var menuState: MenuState? = null

    override fun getMenuState(): MenuState? = menuState

    override fun setMenuState(menuState: MenuState) {
        this.menuState = menuState
    }

    override suspend fun recordMenuItemClick(name: String, timestamp: Long) {
        val countryId = CityInteractor.findCountryById(authDataRepository.getOrders(), authDataRepository.user.location.cityId)?.id
        localDataSource.saveMenuItemClick(name, timestamp, countryId)
    }

    override suspend fun clearAllMenuItemsClicks() {
        localDataSource.clearMenuItemClicks()
        // Clearing clicks also drops the in-memory state, so getMenuState returns null afterwards.
        menuState = null
    }

    override suspend fun getMenuItemClicks(): List<MenuItemLastClick> {
        val countryId = CityInteractor.findCountryById(authDataRepository.getOrders(), authDataRepository.user.location.cityId)?.id
        return localDataSource.getMenuItemClicks(countryId)
    }
}
