/*
 * A contract with no state of its own. The creators for orders from intents and deep links return
 * a Job, so callers can wait for the work or cancel it. hasActiveOrders suspends, so it must be
 * called from a coroutine.
 */
package com.priravik.priravik.feature.main

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.priravik.priravik.model.DeliveryInfo
import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.model.RoutePointResponse
import kotlinx.coroutines.Job
import java.util.ArrayList

/**
 * Presenter of the main screen: orders started from intents, deep links and trips, the city, app
 * updates and the menu state.
 */
interface MainPresenter {
    fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?)
    fun canGoBack(): Boolean
    fun close()

    fun handleNavigation()
    fun handleDeepLinkAction(action: String, uri: Uri): Boolean
    fun createOrderFromIntent(intent: Intent): Job
    /**
     * isSberPay defaults to false, so plain deep link callers leave it out.
     */
    fun createOrderFromDeepLink(deepLink: Uri, isSberPay: Boolean = false): Job
    /**
     * Unlike the other creators, it returns nothing and suspends until done, so callers run it
     * inside a coroutine.
     */
    suspend fun createOrderFromTrip(
        routeId: Long,
        preserveLocale: Boolean,
        options: ArrayList<OptionItem>?,
        comment: String?,
        senderName: String?,
        deliveryInfo: DeliveryInfo?
    )

    suspend fun hasActiveOrders(force: Boolean): Boolean
    fun hasOrder(): Boolean
    fun isOrderActive(): Boolean
    fun selectOrder(orderId: Long)
    fun showOrderInfo(route: RoutePointResponse?)
    fun hideOrderInfo()
    fun startListenTripsChanges()

    fun updateCity(force: Boolean)
    fun changeCityFromDialog()
    fun updateMenuState()
    fun showLoading()
    fun showMap()

    fun checkAppUpdate(activity: Activity)
    fun checkDownloadedUpdate(activity: Activity)
}
