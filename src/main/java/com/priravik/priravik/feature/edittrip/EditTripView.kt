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

/**
 * Contract the trip editing screen offers to its logic for reading trip state and pushing updates.
 */
interface EditTripView {
    fun isLoading(): Boolean
    fun isOrderSubmitted(): Boolean
    fun isRouteReady(): Boolean
    fun isEditable(): Boolean
    fun isPaymentEnabled(): Boolean
    fun getTariffs(): MutableList<TariffGroup>
    fun getSelectedTariff(): TariffGroup?
    fun getCurrentTitle(): String
    fun getTripData(): Status2
    fun getOrderItems(): List<PriceInfo>
    fun getAddresses(): List<RoutePoint>
    fun getStops(): List<OptionItem>
    /**
     * The index selects a stop within the given tariff.
     */
    fun getStopAddress(tariff: PriceInfo, index: Int): ServiceCategory
    fun getSelectedCount(): Int
    fun getTripSettings(): DeliveryInfo
    fun getVehicleInfo(): CalculateResponse?
    fun getOrderOptions(): List<OptionItem>?
    fun showMessage(message: Int)
    fun showToast(message: String)
    fun showConfirmation(isAddressChangeConfirmation: Boolean, type: String, message: String)
    /**
     * Suspends, so it must be called from a coroutine.
     */
    suspend fun fetchOrder(): Country?
    fun attachContext(context: Context)
    fun updatePoint(position: Int, response: RoutePointResponse)
    fun clearTrip()
    fun notifyDataChanged()
    fun setPoints(points: List<RoutePointResponse>)
    fun findTariff(tariff: PriceInfo): TariffGroup?
    fun getPriceText(showWarning: Boolean): Pair<String?, String?>
    fun hideLoading()
    /**
     * Returns a count with optional point metadata, which may be null.
     */
    fun getRouteSummary(): Pair<Int, PointMeta?>
    /**
     * Defaults to disabled when called without an argument.
     */
    fun prepareRoute(enabled: Boolean = false)
    fun onTripChanged()
    fun onPaymentData(data: PaymentData?)
    fun showRoutePreview()
    fun updateSummary()
}
