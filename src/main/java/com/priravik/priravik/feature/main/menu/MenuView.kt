/*
 * Screen contract the menu presenter drives: a loading state, the menu built from login data and
 * menu state, and user info with phone formatting.
 */
package com.priravik.priravik.feature.main.menu

import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.model.MenuState
import com.priravik.priravik.data.config.AppSettings
import com.priravik.priravik.feature.core.ContextHost

interface MenuView : ContextHost {
    fun showUserInfo(user: AppSettings, menuState: MenuState?, formatter: PhoneFormatter?)
    fun showLoading()
    fun showMenu(loginData: AppSettings?, user: MenuState?)
}
