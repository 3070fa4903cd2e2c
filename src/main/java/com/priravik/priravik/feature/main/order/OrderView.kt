package com.priravik.priravik.feature.main.order

import com.google.android.gms.wallet.PaymentData
import com.priravik.priravik.data.route.RoutePoint
import com.priravik.priravik.model.CalculateResponse
import com.priravik.priravik.model.DeliveryInfo
import com.priravik.priravik.model.Order
import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.ServiceCategory
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.TariffGroup
import java.util.Calendar
import java.util.Date

interface OrderView {

    fun setMeetPoint(index: Int, meetPoint: String?)

    fun setAdditionalInfo(info: String?)

    fun onGooglePayData(paymentData: PaymentData)

    fun resume()

    fun attachView(view: OrderView2)

    fun setExtraOptions(options: MutableList<OptionItem>)

    fun getExtraOptions(): List<OptionItem>?

    fun isSimpleMode(): Boolean

    fun getRoute(): List<RoutePoint>

    fun updateOption(option: OptionItem)

    fun getOrder(): Order

    fun getTariffKinds(): List<TariffGroup>?

    fun setRoute(points: List<RoutePointResponse?>)

    /**
     * isSuggestion and isFull default to false, so callers that omit them set a point that is
     * neither checked for a city change nor complete.
     */
    fun setAddress(index: Int, point: RoutePointResponse?, isSuggestion: Boolean = false, isFull: Boolean = false)

    fun getScheduledDate(): Date?

    fun setOrderTime(start: Calendar, date: Date?)

    fun createOrder()

    fun getSelectedTariffKind(): TariffGroup?

    fun getTariffKind(tariff: PriceInfo?): TariffGroup?

    fun isNewDesign(): Boolean

    fun isHouseRequired(): Boolean

    /**
     * The pair holds a name and a phone. Either string, or the whole pair, may be null.
     */
    fun getMeetPointHints(isSender: Boolean): Pair<String?, String?>?

    fun isPaymentAvailable(): Boolean

    fun setPaymentMethod(paymentMethod: PaymentMethod?)

    fun isAdditionalInfoAvailable(): Boolean

    fun setTariffs(tariffs: List<PriceInfo>?, carrier: ServiceCategory?)

    fun removePoint(index: Int)

    fun getCalculation(): CalculateResponse?

    fun setMeetPointDetails(isSender: Boolean, name: String?, phone: String?)

    fun stopPriceUpdates()

    /**
     * Takes over the options, comment and phone the additional options screen left in the cache.
     */
    fun reloadOptions()

    fun getOrderDetails(): DeliveryInfo?

    fun setDeliveryComment(comment: String?)

    fun pause()

    fun calculate()


    fun tryToStartGettingFirstAddress()

}
