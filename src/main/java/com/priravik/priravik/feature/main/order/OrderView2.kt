/*
 * The order presenter calls this interface to update the screen, and through ContextHost it also
 * reaches a context. The methods group by screen part: route and address progress, time, services,
 * tariffs, calculation and payment. Most show methods accept nullable data. The defaulted
 * parameters (message, order, trip, force) may be left out by callers.
 */
package com.priravik.priravik.feature.main.order

import com.priravik.priravik.data.route.RoutePoint
import com.priravik.priravik.feature.core.ContextHost
import com.priravik.priravik.model.CalculateResponse
import com.priravik.priravik.model.Country
import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.model.Order
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.ServiceCategory
import com.priravik.priravik.model.TariffGroup
import com.priravik.priravik.model.ride.Status2

/**
 * The order screen as its presenter drives it.
 */
interface OrderView2 : ContextHost {

    /**
     * The order and the trip are given only when the order was created; the trip may still be
     * null then.
     */
    fun onChangeOrderState(state: OrderState, order: Order? = null, trip: Status2? = null)

    /**
     * Takes two separate flags, one for loading and one for whether the controls can be used.
     */
    fun setControlsEnabled(isLoading: Boolean, isEnabled: Boolean)

    /**
     * Shows the progress of the address search for the route point at index.
     */
    fun setProgress(isShown: Boolean, index: Int)

    fun hideProgress()

    fun canEdit(): Boolean

    fun showRoute(route: List<RoutePoint>)

    fun showOrderTime(time: String)

    fun showSnack(message: String? = null)

    /**
     * id selects the dialog, and the message argument is optional.
     */
    fun showDialog(id: Int, message: String? = null)

    fun showServices(options: List<OptionItem>?)

    fun showPointCommentDialog(index: Int, force: Boolean = false)

    fun onTariffsLoading()

    fun onTariffsLoaded()

    fun showTariffLoading()

    fun showTariffGroups(groups: List<TariffGroup>?)

    fun showTariffs(tariffs: List<PriceInfo>?, carrier: ServiceCategory?)

    fun showCalculation(calculation: CalculateResponse?)

    fun onPaymentMethodsLoading()

    fun onPaymentMethodsLoaded()

    fun setPaymentMethod(method: PaymentMethod?)

    fun startPayment(paymentType: String, country: Country?)
}
