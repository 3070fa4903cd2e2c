/*
 * Declares what a trip editing screen exposes: the current trip, tariffs, prices, route points and
 * stops as properties. It also declares operations to edit points, price the trip, load tariffs,
 * handle payment data and save the order. It holds no logic itself.
 */
package com.priravik.priravik.feature.edittrip

import android.content.Context
import com.google.android.gms.wallet.PaymentData
import com.priravik.priravik.data.route.PointMeta
import com.priravik.priravik.data.route.RoutePoint
import com.priravik.priravik.model.CalculateResponse
import com.priravik.priravik.model.Country
import com.priravik.priravik.model.DeliveryInfo
import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.ServiceCategory
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.TariffGroup
import com.priravik.priravik.model.ride.Status2

interface EditTripView {
    val tripData: Status2?
    val tariffs: List<TariffGroup>?
    val orderItems: List<PriceInfo>?
    val currentTitle: String?
    val isPaymentEnabled: Boolean
    val orderOptions: List<OptionItem>
    val addresses: List<RoutePoint>
    fun updatePaymentMethods()
    fun isRouteReady(): Boolean
    fun isOrderSubmitted(): Boolean
    fun updateMeetPoint(isSender: Boolean, name: String?, phone: String?)
    val routeSummary: Pair<Int, PointMeta?>?
    fun priceInfo(): CalculateResponse?
    val isEditable: Boolean
    fun canEditRoute(): Boolean
    /**
     * Called with no argument, this disables the map.
     */
    fun setMapEnabled(enabled: Boolean = false)
    val tripSettings: DeliveryInfo?
    fun findTariff(tariff: PriceInfo?): TariffGroup?
    val currentTariff: TariffGroup?
    fun restoreCachedOrder()
    fun priceButtonState(): Int
    fun onTripChanged()
    fun meetPointParams(isSender: Boolean): Pair<String?, String?>?
    fun saveOrder()
    /**
     * Suspending, so it must be called from a coroutine or from another suspend function.
     */
    suspend fun getCurrentCountry(): Country?
    /**
     * The index selects a carrier of the given tariff by its id.
     */
    fun getStopAddress(tariff: PriceInfo?, index: Int): ServiceCategory?
    fun handleGooglePayPaymentData(paymentData: PaymentData)
    fun removePoint(id: Int)
    /**
     * Unlike the read-only addresses list, stops is mutable, so callers can change it directly.
     */
    val stops: MutableList<OptionItem>
    fun setDeliveryText(comment: String?)
    fun calculate()
    fun loadTariffs()
    fun setPoints(points: List<RoutePointResponse?>)
    fun updatePoint(index: Int, point: RoutePointResponse?)
    fun saveOrderState(context: Context)
}
