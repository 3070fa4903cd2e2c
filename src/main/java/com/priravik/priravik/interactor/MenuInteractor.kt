/*
 * Contract for reading menu state, recording menu item opens, clearing recorded clicks and
 * subscribing MenuListeners.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.model.MenuState

interface MenuInteractor {

    fun getState(): MenuState?

    fun clearAllMenuItemsClicks()
    fun addListener(listener: MenuListener)
    fun openMenuItem(type: String)

    fun removeListener(listener: MenuListener)
}
