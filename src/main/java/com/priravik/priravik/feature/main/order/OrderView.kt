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

    fun showError(category: Int, message: String?)

    fun showMessage(message: String?)

    fun onPaymentData(paymentData: PaymentData?)

    fun onPaymentFailed()

    /**
     * Null may be passed when no details are available.
     */
    fun onOrderDetails(order: OrderView2?)

    fun setServices(services: List<OptionItem?>?)

    fun getServices(): List<OptionItem?>?

    fun isOrderEditable(): Boolean

    fun getCategories(): List<RoutePoint?>?

    fun selectService(service: OptionItem?)

    fun getOrder(): Order?

    fun getOptions(): List<TariffGroup?>?

    fun setPoints(points: List<RoutePointResponse?>?)

    /**
     * isFrom and isFast default to false, so callers that omit them are treated as setting neither
     * an origin point nor a fast update.
     */
    fun setPoint(index: Int, point: RoutePointResponse?, isFrom: Boolean = false, isFast: Boolean = false)

    fun getOrderTime(): Date?

    fun setOrderTime(cal: Calendar?, orderTime: Date?)

    fun resetPrice()

    val priceOption: TariffGroup?

    fun findPriceOption(tariff: PriceInfo?): TariffGroup?

    fun isLoading(): Boolean

    fun isPriceVisible(): Boolean

    /**
     * The pair holds two price strings. Either string, or the whole pair, may be null.
     */
    fun getPriceTexts(showCurrency: Boolean): Pair<String?, String?>?

    fun isPaymentAvailable(): Boolean

    fun showExtra(method: PaymentMethod?)

    fun hasCashPayment(): Boolean

    fun showOptions(options: List<PriceInfo?>?, category: ServiceCategory?)

    /**
     * The status is a plain integer code.
     */
    fun showOrderStatus(status: Int)

    fun getOrderDetails(): CalculateResponse?

    fun showDialog(
        isShow: Boolean,
        text: String?, title: String?
    )

    fun showEmptyState()

    /**
     * Resets the screen's order state. showEmptyState only changes what is displayed.
     */
    fun clearOrderState()

    fun getOrderStatus(): DeliveryInfo?

    fun showHint(hint: String?)

    fun refreshPrice()

    fun hideLoading()


    fun hideKeyboard()

}
