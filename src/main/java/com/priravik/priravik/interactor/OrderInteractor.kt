/*
 * Declares the contract for the order being built and tracked. It covers route points, options,
 * sender and payment data, status and id, and listeners told of changes. Suspend calls create,
 * load, save, repeat or fill an order and handle incoming intents and payment links.
 */
package com.priravik.priravik.interactor

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.priravik.priravik.data.route.PointMeta
import com.priravik.priravik.model.CalculateResponse
import com.priravik.priravik.model.DeliveryInfo
import com.priravik.priravik.model.ExtendedItem
import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.model.Order
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.ServiceCategory
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.ride.Status2
import java.util.Calendar
import java.util.Date

interface OrderInteractor {

    suspend fun setPointIndex(index: Int)
    fun getCurrentPoints(): List<OptionItem>
    fun getAllPoints(): List<OptionItem>

    /**
     * updateOrderState defaults to false when omitted, so callers must pass true to also ask for
     * the order-state update.
     */
    fun setPoint(index: Int, point: RoutePointResponse?, updateOrderState: Boolean = false)
    fun setPointAt(index: Int, point: RoutePointResponse?)
    fun setOrderPoints(points: List<OptionItem>)
    fun addOrderPoint(point: OptionItem)
    /**
     * Unlike getCurrentPoints and getAllPoints, this may return null, so callers must handle a
     * missing list.
     */
    fun getOrderPoints(): List<OptionItem>?
    fun setPointTitle(index: Int, title: String?)
    fun removePoint(index: Int)

    fun setSenderInfo(name: String?, phone: String?)
    fun setOrderOptions(options: List<RoutePointResponse?>)
    fun isOrderEditable(): Boolean

    fun getOrderInfo(): DeliveryInfo?

    fun setPromoCode(promo: String?)
    fun setPaymentMethod(paymentMethod: PaymentMethod?)
    fun setComment(comment: String?)
    fun setDriverComment(comment: String?)
    fun setUserData(name: String?, phone: String?)

    suspend fun createOrder(order: Order?): CalculateResponse?

    fun setOrderStatus(code: Int)
    fun setOrderId(id: String?)
    fun getOrderStatus(): Int
    fun isSearching(): Boolean
    fun isOrderActive(): Boolean
    fun isOrderCancelled(): Boolean

    fun getOrder(): Order
    fun clearOrder()

    fun addOrderListener(listener: Refreshable)
    fun removeOrderListener(listener: Refreshable)

    /**
     * notify defaults to true. Pass false to set the tariffs and category without the notification
     * step.
     */
    fun setTariff(tariffs: List<PriceInfo>?, category: ServiceCategory?, notify: Boolean = true)
    suspend fun loadOrder(): ErrorCode
    suspend fun saveOrderState(analytics: ErrorCode): ExtendedItem?

    suspend fun handleIntent(intent: Intent)
    fun isOptionEnabled(code: Int): Boolean
    /**
     * Fills the order from the trip with this id; forward false gives its route from the last point
     * back to the first.
     */
    suspend fun repeatRoute(tripId: Long, forward: Boolean)
    /**
     * Either the whole pair or only its PointMeta may be null, so callers must check both.
     */
    val selectedPoint: Pair<Int, PointMeta?>?
    suspend fun openPaymentLink(context: Context, uri: Uri, isEop: Boolean)
    fun setPaymentRequired(needPayment: Boolean)
    suspend fun fillFromTrip(trip: Status2?, forward: Boolean)
    fun setDriverName(driverName: String?)
    /**
     * Books the order for date, or for as soon as possible when it is null.
     */
    fun setOrderTime(start: Calendar, date: Date?)
}
