/*
 * Callbacks the main screen raises for progress, route point toggling and selection, tariff
 * loading, tabs, the order lifecycle, text input, permission results, the switch, support and
 * shown messages.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.model.RoutePointResponse

interface MainScreenListener {
    fun onProgressVisibilityChanged(visible: Boolean)
    /**
     * Unlike onItemSelected, item may be null here.
     */
    fun onItemToggled(item: RoutePointResponse?, position: Int, isSourcePoint: Boolean)
    fun onPromoEntered(promo: String?)
    fun onItemSelected(item: RoutePointResponse, position: Int)
    fun onTariffsLoaded(sourcePoint: RoutePointResponse, destinations: List<RoutePointResponse>)
    fun onTabSelected(position: Int)
    fun onOrderCompleted()
    fun onOrderCancelled()
    fun onOrderStarted()
    fun onPointEntered(text: String)
    fun onAddressEntered(text: String)
    fun onPermissionsResult(permissions:Array<out String>, grantResults: IntArray, signature: String?)
    fun onScreenOpened()
    fun onSwitchChanged(checked: Boolean)
    fun onSupportClicked()
    fun onMessageShown(message: String)
}
