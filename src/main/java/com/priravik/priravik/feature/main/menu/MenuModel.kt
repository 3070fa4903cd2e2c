/*
 * Describes the menu screen's data and actions: authorization, login and menu state, phone
 * formatting, item-open events, user-info refresh, opening the menu and logout.
 */
package com.priravik.priravik.feature.main.menu

import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.model.MenuState
import com.priravik.priravik.data.config.AppSettings

interface MenuModel {
    val isAuthorized: Boolean
    fun logout()
    val user: MenuState?
    val loginData: AppSettings?
    val phones: PhoneFormatter
    fun sendEventOpenMenuItem(type: String)
    fun updateUserInfo()
    fun openMenu()

}
