/*
 * Declares the callbacks an order screen exposes. open* methods cover navigation; show*, hide* and
 * update* methods cover display state; others handle loading, refreshing, errors and permission
 * results. Several take ride-model data such as Status2, ServicesDialog and Pay2Driver.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.ride.Pay2Driver
import com.priravik.priravik.model.ride.ServicesDialog
import com.priravik.priravik.model.ride.Status2

interface OrderScreenEvents {
    fun openRouteScreen()
    fun openPaymentScreen()
    fun closeScreen()
    fun openProfile()
    fun openSettings()
    fun openHistory()
    /**
     * Takes the city id as Long? and the origin id as Int?, with hasPoint as a separate flag.
     */
    fun setCityAndPoint(cityId: Long?, fromId: Int?, hasPoint: Boolean)

    fun showOrderDetails(order: Status2)

    fun refreshOrders()

    fun showTab(current: Int)

    fun updateOrderStatus(protection: Boolean, order: Status2)

    fun showEmptyState()

    fun hideKeyboard()

    fun showMessage(error: String)

    fun showDriverInfo(orderStatusInfo: KeyValue)

    fun hideProgress()

    fun showTariffs(tariff: ServicesDialog, tariffs: List<OptionItem>, options: List<OptionItem>)

    fun openMainScreen()

    fun showLoading()

    /**
     * Carries the usual permission-result arrays, but the request code is a String rather than an
     * Int.
     */
    fun onPermissionsResult(
        permissions: Array<out String>,
        grantResults: IntArray,
        requestCode: String
    )

    fun showError(error: String)

    fun showToast(error: String)

    fun showRetry()

    fun openLogin()

    fun openAbout()

    fun openSupport()

    fun setRefreshing(refreshing: Boolean)

    fun showNotification(payInfo: Pay2Driver)

    fun updateTariff(visible: Boolean, tariff: ServicesDialog)

    fun openNewOrder()

    fun openMap()

    fun setMapEnabled(enabled: Boolean)

    fun openCalendar()

    fun showTariffDetails(tariff: ServicesDialog)

    fun openPromo()

    fun openShare()

    fun showCount(count: Int)

    /**
     * Unlike setCityAndPoint, this also takes a visibility flag, with fromId as Long? and toId as
     * Int?.
     */
    fun setCityState(
        visible: Boolean,
        fromId: Long?,
        toId: Int?,
        hasPoint: Boolean
    )

    fun openFavorites()

    fun updateOrderView(visible: Boolean, order: Status2)

    fun openMenu()

    fun openOrders()

    fun openRoutes()

    fun showOffer(payment: PaymentMethod, tariff: PriceInfo, forCargo: Boolean)

    fun closeDialog()
}
