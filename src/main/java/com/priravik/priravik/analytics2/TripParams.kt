/*
 * Derives small integer codes from trips, orders, templates and tariffs for use as event
 * parameters. Most getters follow one convention: -1 when a needed input is null; otherwise 0 or 1
 * for absent or present data, or a count or id. getOrderParams assembles the status, mark,
 * comment, operator and up codes for a trip, leaving out any code that is -1. Option lists are
 * reduced by getEmptyItemsState, which reports whether any option carries a non-blank value.
 */
package com.priravik.priravik.analytics2

import android.text.TextUtils
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.model.OrderStatus
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.Template
import com.priravik.priravik.model.ride.Status2
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.utils.AppRuntime
import java.util.ArrayList
import java.util.HashMap

object TripParams {
    /**
     * getOrderParams adds the "up" parameter when this option id is among a ride's filled options,
     * and getUpItemCode exposes it.
     */
    private var upItemCode = 274

    private fun getTariffId(tariff: PriceInfo?): Int {
        return tariff?.classId ?: -1
    }

    /**
     * Returns -1 for a null list, 1 as soon as one item has a non-blank value, and 0 otherwise,
     * including for an empty list.
     */
    private fun getEmptyItemsState(items: List<OptionItem>?): Int {
        if (items != null) {
            for (i in items) {
                if (!i.value.isNullOrBlank()) {
                    return 1
                }
            }
            return 0
        }
        return -1
    }

    fun getPaymentCode(payment: PaymentMethod?): Int {
        return if (payment != null) {
            // A null id or any non-zero id gives 2 with a positive balance and 1 otherwise; id 0
            // gives 0. E.g. id 5 with a null balance compares 0.0 and gives 1.
            if (payment.id == null || payment.id != 0) {
                if ((payment.balance ?: 0.0) > 0) 2 else 1
            } else {
                0
            }
        } else -1
    }

    fun getScreenName(s: String?): String? {
        if (s != null) {
            // Keeps the text after the last dot, e.g. "a.b.Main" gives "Main"; with no dot,
            // lastIndexOf gives -1, so start is 0 and the whole string is returned.
            val start = s.lastIndexOf(".") + 1
            return try {
                s.substring(start)
            } catch (exception: Throwable) {
                s
            }
        }
        return null
    }

    fun getOrderParams(trip: Status2?, tariff: PriceInfo?): MutableMap<String, String> {
        val map: MutableMap<String, String> = HashMap()
        val st = getStatusNumber(trip)
        // Codes equal to -1 are omitted, so a null trip yields an empty map.
        if (st != -1) {
            Flurry.instance.withParam(map, "st", st.toString())
        }
        val m = getMarkNumber(trip)
        if (m != -1) {
            Flurry.instance.withParam(map, "m", m.toString())
        }
        val com = getCommentNumber(trip)
        if (com != -1) {
            Flurry.instance.withParam(map, "com", com.toString())
        }
        val op = getOperatorNumber(trip, tariff)
        if (op != -1) {
            Flurry.instance.withParam(map, "op", op.toString())
        }
        // up is only ever written as "1"; it is absent rather than "0" when the option is not
        // filled.
        if (getUpItems(trip, tariff).contains(upItemCode)) {
            Flurry.instance.withParam(map, "up", 1.toString())
        }
        return map
    }

    fun getStatusNumber(trip: Status2?): Int {
        return if (trip != null) {
            if (trip.isClosedCancel) 0 else 1
        } else -1
    }

    fun getMarkNumber(trip: Status2?): Int {
        // Counts routeEx entries, so a trip with three entries gives 3; a null trip or a null list
        // gives -1.
        return trip?.routeEx?.size ?: -1
    }

    fun getCommentNumber(trip: Status2?): Int {
        return if (trip != null) {
            if (TextUtils.isEmpty(trip.note)) 0 else 1
        } else -1
    }

    fun getCommentCode(order: OrderStatus?): Int {
        return if (order != null) {
            if (TextUtils.isEmpty(order.getCommentText())) 0 else 1
        } else -1
    }

    fun getCommentType(template: Template?): Int {
        return if (template != null) {
            if (TextUtils.isEmpty(template.getRem())) 0 else 1
        } else -1
    }

    fun getOperatorNumber(trip: Status2?, tariff: PriceInfo?): Int {
        if (trip != null && tariff != null) {
            // Needs both trip and tariff; the list returned by AppUtils.replaceOrders is then
            // reduced to -1, 0 or 1.
            return getEmptyItemsState(AppUtils.replaceOrders(tariff.services, trip.listServices(), true))
        }
        return -1
    }

    fun getOrderPointCode(order: OrderStatus?): Int {
        return if (order != null) getEmptyItemsState(order.listServices()) else -1
    }

    fun getTariffOption(template: Template?, tariff: PriceInfo?): Int {
        if (template != null && tariff != null) {
            return getEmptyItemsState(AppUtils.replaceOrders(tariff.services, template.getServices(), true))
        }
        return -1
    }

    fun getMarkerId(template: Template?): Int {
        return template?.getServices()?.size ?: -1
    }

    fun getTariffType(template: Template?, tariff: PriceInfo?): Int {
        return if (template != null) getTariffId(tariff) else -1
    }

    fun getTariffCode(order: OrderStatus?): Int {
        // Returns the order's first tariff id, or -1 when the order or its id list is null or the
        // list is empty.
        return if (order != null) order.listTariffIds()?.firstOrNull() ?: -1 else -1
    }

    fun getUpItemCode(): Int {
        return upItemCode
    }

    /**
     * Collects the optionId of every service with a non-blank value; a null order or a null
     * service list gives an empty list.
     */
    fun getUpItems(order: OrderStatus?): List<Int> {
        val result: MutableList<Int> = ArrayList()
        if (order != null) {
            val options: List<OptionItem>? = order.listServices()
            if (options != null) {
                for (opt in options) {
                    if (!opt.value.isNullOrBlank()) {
                        result.add(opt.optionId)
                    }
                }
            }
        }
        return result
    }

    fun getUpItems(ride: Status2?, tariff: PriceInfo?): List<Int> {
        val result: MutableList<Int> = ArrayList()
        // A null ride gives an empty list, while a null tariff leaves orders null and still passes
        // it to replaceOrders.
        if (ride == null) {
            return result
        }
        var orders: List<OptionItem?>? = null
        if (tariff != null) {
            // The "priravik" key takes options from the ride's own carrier; other keys use the
            // tariff's carrier list.
            orders = if (AppConfig.getInstance().apiKey == "priravik") {
                AppRuntime.selectTariff(tariff, ride.carrierId).services
            } else {
                tariff.services
            }
        }
        val newOrder_buf: List<OptionItem>? = AppUtils.replaceOrders(orders, ride.listServices(), true)
        if (newOrder_buf != null) {
            val newOrder = AppUtils.replaceOrders(newOrder_buf, ride.listServices(), true)
            for (opt in newOrder!!) {
                if (!opt.value.isNullOrBlank()) {
                    result.add(opt.optionId)
                }
            }
        }
        return result
    }
}
