/*
 * Declares tracking hooks for cities, profile, links, the exit flow, city detection, tabs, menu
 * items, login and screens. The four dialog callbacks share the same parameters: a user, an
 * optional city id and an integer result.
 */
package com.priravik.priravik.analytics

import android.app.Activity
import com.priravik.priravik.model.City
import com.priravik.priravik.model.LinkItem
import com.priravik.priravik.model.User

interface RideEvents {
    fun trackCitiesOpened()
    fun trackExit()
    fun trackProfileOpened()
    fun trackLinkClicked(link: LinkItem)
    fun trackDialogPositive(user: User?, cityId: Int?, result: Int)
    fun trackExitConfirmed()
    fun trackExitDialogShown()
    fun trackScreen(activity: Activity, user: User?, phoneId: Long?)
    fun trackCityDetected(user: User?, city: City, isSelectPoint: Boolean)
    fun trackDialogNeutral(user: User?, cityId: Int?, result: Int)
    fun trackDialogCancel(user: User?, cityId: Int?, result: Int)
    fun trackTabShown(itemId: Int)
    fun trackTabClicked(itemId: Int)
    fun trackDialogNegative(user: User?, cityId: Int?, result: Int)
    fun trackMainOpened()
    fun trackLogin(screen: String)
    fun trackMenuItemClicked(itemId: Int)
}
