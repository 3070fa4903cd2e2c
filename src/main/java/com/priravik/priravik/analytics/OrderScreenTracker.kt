/*
 * Turns order-screen events into analytics events and keeps state between calls to avoid repeats
 * and enrich later events. Each route update is compared with a saved copy of the last route. The
 * first two points are remembered, so origin and destination events fire only when those points
 * change, and a point removal forces the next update to be checked. The price from setOrderPrice
 * and the flag from setPriceButtonPressed are read when onOrderShown builds bOrder, and the flag
 * is cleared afterwards.
 */
package com.priravik.priravik.analytics

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.priravik.base.R
import com.priravik.priravik.analytics2.Analytics
import com.priravik.priravik.analytics2.EventParams
import com.priravik.priravik.analytics2.OrderIdTracker
import com.priravik.priravik.analytics2.TripParams
import com.priravik.priravik.model.CalculateResponse
import com.priravik.priravik.model.Order
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.ServiceType
import com.priravik.priravik.model.TariffGroup
import com.priravik.priravik.model.VehicleCategory
import java.util.Date

class OrderScreenTracker(private val analytics: Analytics, private val filter: OrderIdTracker) : OrderScreenCallback {

    /**
     * Set by setPriceButtonPressed and cleared by resetPriceButton and at the end of every
     * onOrderShown. When true, the order's method parameter is "button" rather than "auto".
     */
    private var pressedButton = false
    /**
     * Copy of the route last accepted by onRouteChanged. It is null until the first call, so that
     * first call always counts as a change.
     */
    private var routePoints: MutableList<RoutePointResponse?>? = null
    /**
     * Origin and destination last reported in sWhenceOk and sWhereOk, kept to skip repeats of the
     * same point.
     */
    private var firstPoint: RoutePointResponse? = null
    private var secondPoint: RoutePointResponse? = null
    /**
     * Set by onRoutePointRemoved to force the next onRouteChanged to re-check the first two
     * points; cleared at the end of that call.
     */
    private var routeChanged: Boolean = false
    private var orderPrice: CalculateResponse? = null
    private val screenName = "OrderFragment"
    /**
     * True until the first onStickerShown call, so wHSticker is logged once per tracker.
     */
    private var stickerShown = true
    private var lastText: String = ""

    override fun onShiftMarksShown() {
        analytics.logEventParam("sShiftMarks", "screen", screenName)
    }

    override fun onRoutePointClicked(points: List<RoutePointResponse?>, index: Int) {
        // With more than two points, a click on the last one counts as adding an address;
        // otherwise index 0 and index 1 map to origin and destination. With 3 points, index 2 logs
        // bAddAddress; with 2 points, index 1 logs bWhere; with 4 points, index 2 logs nothing.
        if (points.size > 2 && index == points.size - 1) {
            analytics.logEventParam("bAddAddress", "screen", screenName)
        } else if (index == 0) {
            analytics.logEventParam("bWhence", "screen", screenName)
        } else if (index == 1) {
            analytics.logEventParam("bWhere", "screen", screenName)
        }
    }

    override fun onRouteChanged(route: List<RoutePointResponse?>) {
        var changed = false
        val oldRoutePoints = routePoints
        // The route counts as changed if there is no saved copy, if the sizes differ, or if at
        // some index exactly one side is null or isSameRoutePoint says the points differ.
        if (oldRoutePoints == null || oldRoutePoints.size != route.size) {
            changed = true
        } else {
            // An exception during the comparison is ignored and leaves changed as it was found so
            // far.
            try {
                for (i in route.indices) {
                    val point = route[i]
                    val oldPoint = oldRoutePoints[i]
                    if (point == null != (oldPoint == null) || point != null && !point.isSameRoutePoint(oldPoint)) {
                        changed = true
                        break
                    }
                }
            } catch (ignored: Throwable) {
            }
        }

        if (changed || routeChanged) {
            if (route.isNotEmpty()) {
                // The origin is logged only if it differs from firstPoint. sa is "1" for an
                // ordinary update but null when a removal forced this pass, and fa is "1" when the
                // point has an address id.
                if (route[0] != null && !route[0]!!.isSameRoutePoint(firstPoint)) {
                    firstPoint = route[0]
                    val sa = if (routeChanged) null else "1"
                    val name = route[0]?.formatTitle(-1) ?: ""
                    analytics.logEventParams("sWhenceOk", EventParams.withParams(LinkedHashMap(),
                        Pair("sa", sa),
                        Pair("name", name),
                        Pair("fa", if (route[0]?.addressId != null) "1" else null)
                    ))
                }
                // The destination is checked the same way against secondPoint, and only when the
                // route has at least two entries.
                if (route.size > 1) {
                    if (route[1] != null && !route[1]!!.isSameRoutePoint(secondPoint)) {
                        secondPoint = route[1]
                        val name = route[1]?.name
                        analytics.logEventParams("sWhereOk", EventParams.withParams(LinkedHashMap(),
                            Pair("name", name)
                        ))
                    }
                }
            }
            // The saved copy is replaced only after a detected change. A fresh list is filled, so
            // later edits to the caller's list do not alter it.
            routePoints = mutableListOf()
            for (point in route) {
                routePoints?.add(point)
            }
        }
        // Cleared on every call, so one removal forces at most one re-check.
        routeChanged = false
    }

    override fun onPriceShown(context: Context, price: String?, success: Boolean) {
        // status is "2" when the price failed, "3" when it succeeded but equals the mdash string,
        // and "1" otherwise. A null price leaves the status pair null.
        analytics.logEventParams("cPriceOrderTab", EventParams.withParams(LinkedHashMap(),
            if (price != null) Pair("status", if (success) {
                if (price == context.getString(R.string.mdash)) "3" else "1" } else "2") else null
        ))
    }

    override fun onPointTextChanged(text: String) {
        // Logs only on the move from empty text to one character, such as "" to "K". Pasting
        // "Kiev" into empty text logs nothing.
        if (lastText.isEmpty() && text.length == 1) {
            analytics.logEventParam("cPointMain", "screen", screenName)
        }
        lastText = text
    }

    override fun onStickerShown() {
        if (stickerShown) {
            stickerShown = false
            analytics.logEvent("wHSticker")
        }
    }

    override fun onOrderShown(context: View?, order: Order?, items: List<TariffGroup>?) {
        // Any exception skips the remaining events, and pressedButton is still reset afterwards.
        try {
            order?.let {
                // A TripParams code of -1 is treated as absent, and its parameter is set to null.
                val p = TripParams.getPaymentCode(it.payment)
                val op = TripParams.getOrderPointCode(it)
                val com = TripParams.getCommentCode(it)
                val t = TripParams.getTariffCode(it)
                val tv = context?.findViewById<TextView>(R.id.feedtime)
                // REVENUE and CURRENCY are added only when containsLastOrder accepts the route
                // points, and the currency falls back to "RUB". marks is the point count minus
                // one, so a three-point route gives "2".
                val filtered = filter.containsLastOrder(it.routePoints)
                analytics.logEventParams("bOrder", EventParams.withParams(LinkedHashMap(),
                    Pair("p", if (p != -1) p.toString() else null),
                    Pair("op", if (op != -1) op.toString() else null),
                    Pair("com", if (com != -1) com.toString() else null),
                    Pair("t", if (t != -1) t.toString() else null),
                    Pair("up", if (TripParams.getUpItems(it).contains(TripParams.getUpItemCode())) "1" else null),
                    Pair("time", if (tv != null && !TextUtils.isEmpty(tv.text)) tv.text.toString() else null),
                    Pair("marks", (it.routePoints.size - 1).toString()),
                    Pair("reforgid", it.refOrgId),
                    Pair("method", if (pressedButton) "button" else "auto"),
                    if (filtered) Pair("REVENUE", orderPrice?.price) else null,
                    if (filtered) Pair("CURRENCY", orderPrice?.currencyCode ?: "RUB") else null,
                    it.orderId?.let { id -> Pair("o_id", id.toString()) }
                ))
                // bDeliveryOrder is logged when the delivery group holds a tariff whose classId
                // equals the tariff code t.
                items?.let {
                    val delivery = it.firstOrNull { tariffGroup ->  tariffGroup.code == VehicleCategory.CATEGORY_DELIVERY }
                    delivery?.let {  group ->
                        val deliveryItems = group.tariffs.firstOrNull { tariff -> tariff.classId == t }

                        if (deliveryItems != null) {
                            analytics.logEvent("bDeliveryOrder")
                        }
                    }
                }

                items?.let {
                    // In the daily-essential group, the tariff matching t logs bOrderMassage if
                    // its code is Massage, or bOrderCleaning if it is a cleaning service;
                    // otherwise nothing is logged.
                    val dailyItem = it.firstOrNull { tariffGroup ->  tariffGroup.code == VehicleCategory.DAILY_ESSENTIAL }
                    dailyItem?.let {  group ->
                        val dailyService = group.tariffs.firstOrNull { tariff -> tariff.classId == t }

                        if (dailyService != null) {
                            when {
                                dailyService.code == ServiceType.Massage ->  analytics.logEvent("bOrderMassage")
                                dailyService.isCleaning ->  analytics.logEvent("bOrderCleaning")
                            }
                        }
                    }
                }
            }
        } catch (ignored: Throwable) {
        }
        // Reset even when order is null or logging failed, so the next order is reported as "auto"
        // unless the flag is set again.
        pressedButton = false
    }

    override fun onTimeClicked() {
        analytics.logEventParams("bTime", EventParams.withParam(LinkedHashMap(), "screen", screenName))
    }

    override fun onPreorderTimeShown(date: Date?) {
        // A set preorder date logs sTimePre. A null date logs sTimeNo, the same event that
        // onTimeNotSet sends.
        if (date != null) {
            analytics.logEvent("sTimePre")
        } else {
            analytics.logEvent("sTimeNo")
        }
    }

    override fun onLoginClicked() {
        analytics.logEvent("bOrderLogin")
    }

    override fun setOrderPrice(price: CalculateResponse?) {
        // Only stored here; onOrderShown reads it for the revenue parameters.
        orderPrice = price
    }

    override fun setPriceButtonPressed(pressed: Boolean) {
        pressedButton = pressed
    }

    override fun onTariffClicked(tariffClassId: String) {
        analytics.logEventParams("bTariff", EventParams.withParams(LinkedHashMap(),
            Pair("screen", screenName),
            Pair("idTariff", tariffClassId)
        ))
    }

    override fun onDeleteMarkClicked() {
        analytics.logEventParam("sDelMark", "screen", screenName)
    }

    override fun onOrderInfoShown(time: String?) {
        // Null or empty times are not logged.
        if (time != null && time.isNotEmpty()) {
            analytics.logEventParam("pOrderInfo", "time", time)
        }
    }

    override fun onTimeNotSet() {
        analytics.logEvent("sTimeNo")
    }

    override fun onPayClicked() {
        analytics.logEventParams("bPay", EventParams.withParam(LinkedHashMap(), "screen", screenName))
    }

    override fun resetPriceButton() {
        pressedButton = false
    }

    override fun onOrderClicked() {
        analytics.logEvent("cOrder")
    }

    override fun onPayLoginClicked() {
        analytics.logEvent("bPayLogin")
    }

    override fun onOrderError(reason: Int) {
        analytics.logEventParam("sOrderError", "reason", reason.toString())
    }

    override fun onRoutePointRemoved(index: Int, point: RoutePointResponse?) {
        // Forces the next onRouteChanged to re-check and log the first two points even if the
        // route compares equal.
        routeChanged = true
        when (index) {
            // For index 0 or 1, the remembered point is cleared when isSameRoutePoint says it
            // differs from the removed point, so the next route update logs whatever point now
            // sits there. Other indexes only set the flag.
            0 -> if (firstPoint != null && !firstPoint!!.isSameRoutePoint(point)) {
                firstPoint = null
            }
            1 -> if (secondPoint != null && !secondPoint!!.isSameRoutePoint(point)) {
                secondPoint = null
            }
        }
    }
}
