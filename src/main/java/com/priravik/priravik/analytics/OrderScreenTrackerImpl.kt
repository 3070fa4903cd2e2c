/*
 * Turns order screen callbacks into analytics events, and many of them are gated on whether the
 * order last passed to showOrderDetails exists and is not closed. That order is the main shared
 * state: isOrderActive and getOrderStatusCode read it, so showOrderDetails must run before any
 * active-order event can fire. Some callbacks only record state for later ones. showEmptyState
 * marks an open event as pending until updateOrderView logs it, and showDriverInfo keeps the item
 * that setCityState reports. Boolean flags let several events fire only once, and some of them are
 * rearmed by a paired call.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.Analytics
import com.priravik.priravik.analytics2.EventParams
import com.priravik.priravik.analytics2.OrderIdTracker
import com.priravik.priravik.analytics2.TripParams
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.ride.Pay2Driver
import com.priravik.priravik.model.ride.ServicesDialog
import com.priravik.priravik.model.ride.Status2

class OrderScreenTrackerImpl(private val analytics: Analytics, private val filter: OrderIdTracker) : OrderScreenEvents {

    /**
     * Only showOrderDetails sets this, and nothing here clears it, so a closed order stays current
     * and only isClosed separates the active branches from the closed ones.
     */
    var currentOrder: Status2? = null
        private set
    /**
     * Set by showEmptyState and cleared by updateOrderView once it logs, so the next view update
     * logs an open event even when refresh is false.
     */
    private var trackOpenPending = false

    /**
     * setCityState reports this item as "id". openMap and setCityState both reset it to null.
     */
    private var selectedItem: KeyValue? = null

    /**
     * A flag that is true means its event may still be logged, and the logging method sets it to
     * false. addTimeTracked, specifyPointTracked and ratingTracked are never set back to true in
     * this class, so their events log at most once per instance.
     */
    private var sberbankButtonTracked: Boolean = true
    private var addTimeTracked: Boolean = true
    private var specifyPointTracked: Boolean = true
    private var dialogStatusTracked: Boolean = true
    /**
     * Holds the name logged with the last wDialogStatus. An empty string means no dialog is
     * waiting for openPromo to report it.
     */
    private var dialogStatusName: String? = ""
    private var ratingTracked: Boolean = true

    override fun openRouteScreen() {
        analytics.logEvent("bSos")
    }

    override fun openPaymentScreen() {
        if (!isOrderActive()) {
            analytics.logEvent("bReceipt")
        }
    }

    override fun closeScreen() {
        analytics.logEvent("bSbCopy")
    }

    override fun openProfile() {
        // Logs wRating once, and only when there is no active order, which includes the case where
        // no order was ever shown.
        if (ratingTracked && !isOrderActive()) {
            ratingTracked = false
            analytics.logEvent("wRating")
        }
    }

    override fun openSettings() {
        analytics.logEvent("bCallDriverOk")
    }

    override fun openHistory() {
        analytics.logEvent("bSb")
    }

    /**
     * Logs only with an active order. Each optional pair is built only when its input exists and
     * is null otherwise, so o_id and st_auction need an id and count_offer needs a count. Example:
     * id 42, count 3 and checked true give o_id 42, count_offer 3 and st_auction 1.
     */
    override fun setCityAndPoint(id: Long?, auctionCount: Int?, isCheckedOrderAuction: Boolean) {
        if (isOrderActive()) {
            analytics.logEventParams("bOrderCancel", EventParams.withParams(LinkedHashMap(),
                    if (id != null) Pair("o_id", id.toString()) else null,
                    if (auctionCount != null) Pair("count_offer", auctionCount.toString()) else null,
                    if (id != null) {
                        Pair("st_auction", if (isCheckedOrderAuction) "1" else "0")
                    } else null))
        }
    }

    override fun showOrderDetails(order: Status2) {
        currentOrder = order
    }

    override fun refreshOrders() {
        if (isOrderActive()) {
            analytics.logEvent("bAuctionNo")
        }
    }

    override fun showTab(tabPosition: Int) {
        analytics.logEventParams("bAcceptOffer", EventParams.withParams(LinkedHashMap(), Pair("count_offer", tabPosition.toString())))
    }

    override fun updateOrderStatus(hasError: Boolean, order: Status2) {
        // On error, logs sOrder with the number of route points and the order id. Otherwise the
        // first matching branch wins: an assigned order logs sDriverAssigned whatever its other
        // flags are, and an order that matches no branch logs nothing.
        if (hasError && order != null) {
            analytics.logEventParams("sOrder", EventParams.withParams(LinkedHashMap(),
                    Pair("marks", order.routeEx.size.toString()),
                    Pair("oid", order.id.toString())))
        } else {
            when {
                order?.statusCode == "DRIVER_SET" || order?.statusCode == "DRIVER_SET_PRE" -> analytics.logEvent("sDriverAssigned")
                order?.isDriverWait == true -> analytics.logEvent("sDriverArrived")
                order?.isDoing == true -> analytics.logEvent("sDriverOnWay")
            }
        }
    }

    override fun showEmptyState() {
        trackOpenPending = true
    }

    override fun hideKeyboard() {
        analytics.logEvent("bSbSms")
    }

    /**
     * Logs one wDialogStatus and keeps its name for openPromo, ignoring later names until then. An
     * empty name still clears the flag, but openPromo only rearms it for a non-empty name.
     */
    override fun showMessage(name: String) {
        if (dialogStatusTracked) {
            dialogStatusTracked = false
            dialogStatusName = name
            analytics.logEventParam("wDialogStatus", "name", name)
        }
    }

    override fun showDriverInfo(item: KeyValue) {
        selectedItem = item
    }

    override fun hideProgress() {
        analytics.logEvent("bSbUssd")
    }

    /**
     * add_price is 1 when the two matched values differ, including when one list has the option
     * and the other does not. If both are missing it is 0, and values "100" and "150" give 1.
     * auction is 1 only when the matched extra option with id 594 has the value "1".
     */
    override fun showTariffs(dialog: ServicesDialog, speedServices: List<OptionItem>, extraServices: List<OptionItem>) {
        if (isOrderActive()) {
            // Last option with the given id in each list
            val speedPriceOption = speedServices?.lastOrNull { it.optionId == 274 }
            val extraPriceOption = extraServices?.lastOrNull { it.optionId == 274 }
            val auctionOption = extraServices?.lastOrNull { it.optionId == 594 }
            analytics.logEventParams(if (dialog?.dialogCode == "SPEED_UP_SEARCH") "bSpeedUpSearchOk" else "bSpeedOk",
                    EventParams.withParams(LinkedHashMap(),
                            Pair("add_price", if (speedPriceOption?.value != extraPriceOption?.value) "1" else "0"),
                            Pair("auction", if (auctionOption?.value == "1") "1" else "0")))
        }
    }

    override fun openMainScreen() {
        if (addTimeTracked && isOrderActive()) {
            addTimeTracked = false
            analytics.logEvent("wAddTime")
        }
    }

    override fun showLoading() {
        if (isOrderActive()) {
            analytics.logEvent("bCallDriver")
        } else {
            analytics.logEvent("bODetailsCallDriver")
        }
    }

    /**
     * Only the first permission and its first result are reported. type falls back to "?" for an
     * empty array. button is yes only when the first result is 0 (Android's granted value), so an
     * empty result array gives no.
     */
    override fun onPermissionsResult(permissions: Array<out String>, grantResults: IntArray, screen: String) {
        analytics.logEventParams("bPermission", EventParams.withParams(LinkedHashMap(),
                Pair("type", if (permissions.isEmpty()) "?" else permissions[0]),
                Pair("button", if (grantResults.isNotEmpty() && grantResults[0] == 0) "yes" else "no"),
                Pair("name", screen)))
    }

    /**
     * showError and showToast log the same event and differ only in type, which is in or out.
     */
    override fun showError(screen: String) {
        analytics.logEventParams("bMapNavigation", EventParams.withParams(LinkedHashMap(), Pair("type", "in"), Pair("name", screen)))
    }

    override fun showToast(screen: String) {
        analytics.logEventParams("bMapNavigation", EventParams.withParams(LinkedHashMap(), Pair("type", "out"), Pair("name", screen)))
    }

    override fun showRetry() {
        if (isOrderActive()) {
            analytics.logEvent("bOrderEdit")
        }
    }

    override fun openLogin() {
        analytics.logEvent("bSbPaid")
    }

    override fun openAbout() {
        if (specifyPointTracked && isOrderActive()) {
            specifyPointTracked = false
            analytics.logEvent("wSpecifyPoint")
        }
    }

    override fun openSupport() {
        if (isOrderActive()) {
            analytics.logEvent("bAuctionRun")
        }
    }

    /**
     * With an active order, cMapTrack is logged only when not refreshing and the status is
     * ENTERED. Refreshing or any other status gives cMapDriverTrack, so refreshing false with
     * DRIVER_SET logs cMapDriverTrack.
     */
    override fun setRefreshing(refreshing: Boolean) {
        if (isOrderActive()) {
            if (currentOrder != null) {
                if (refreshing || "ENTERED" != currentOrder!!.statusCode) {
                    analytics.logEvent("cMapDriverTrack")
                } else {
                    analytics.logEvent("cMapTrack")
                }
            } else {
                analytics.logEvent("cMapTrack")
            }
        }
    }

    /**
     * Logs once per run of non-empty button names, and a null or empty name rearms it. Example:
     * the names "", "Pay", "Pay", "", "Pay" produce two events.
     */
    override fun showNotification(pay2Driver: Pay2Driver) {
        if (pay2Driver?.buttonName.isNullOrEmpty()) {
            sberbankButtonTracked = true
        } else {
            if (sberbankButtonTracked) {
                analytics.logEvent("wSberbankPaymentButton")
                sberbankButtonTracked = false
            }
        }
    }

    /**
     * Only a manual call with a SPEED_UP_SEARCH dialog logs bSpeedUpSearch. Every other case logs
     * wSpeedAuto when auto is true and bSpeed otherwise, passing the dialog's button name, which
     * is null without a dialog.
     */
    override fun updateTariff(auto: Boolean, dialog: ServicesDialog) {
        if (auto || dialog == null || dialog.dialogCode != "SPEED_UP_SEARCH") {
            analytics.logEventParams(if (auto) "wSpeedAuto" else "bSpeed",
                    EventParams.withParams(LinkedHashMap(), Pair("name", dialog?.buttonName)))
        } else {
            analytics.logEvent("bSpeedUpSearch")
        }
    }

    override fun openNewOrder() {
        if (isOrderActive()) {
            analytics.logEvent("bSpecifyPointOk")
        }
    }

    override fun openMap() {
        selectedItem = null
    }

    override fun setMapEnabled(enable: Boolean) {
        if (!isOrderActive()) {
            analytics.logEvent(if (enable) "bGoodOrder" else "bBadOrder")
        }
    }

    override fun openCalendar() {
        if (!isOrderActive()) {
            analytics.logEvent("bODetailsSupport")
        }
    }

    override fun showTariffDetails(dialog: ServicesDialog) {
        if (isOrderActive()) {
            if (dialog?.dialogCode == "SPEED_UP_SEARCH") {
                analytics.logEvent("bSpeedUpSearchCancel")
            } else {
                analytics.logEvent("bSpeedNo")
            }
        }
    }

    /**
     * Pairs with showMessage: it reports the remembered name as closed, clears it and rearms
     * showMessage. With no remembered name it does nothing.
     */
    override fun openPromo() {
        if (dialogStatusName?.isEmpty() == false) {
            analytics.logEventParam("sDialogStatusOff", "name", dialogStatusName)
            dialogStatusName = ""
            dialogStatusTracked = true
        }
    }

    override fun openShare() {
        if (isOrderActive()) {
            analytics.logEvent("bAddTimeOk")
        }
    }

    override fun showCount(count: Int) {
        analytics.logEventParams("bDeclineOffer", EventParams.withParams(LinkedHashMap(), Pair("count_offer", count.toString())))
    }

    /**
     * Logs only on error but always clears selectedItem. st comes from getOrderStatusCode, with -1
     * sent as null. REVENUE and CURRENCY are added only when filter.containsLastOrder accepts the
     * current order's route, and CURRENCY falls back to RUB. o_id, count_offer and st_auction
     * follow the rules of setCityAndPoint.
     */
    override fun setCityState(hasError: Boolean, id: Long?, auctionCount: Int?, isCheckedOrderAuction: Boolean) {
        if (hasError) {
            val statusCode = getOrderStatusCode()
            val isStatusAvailable = statusCode != -1
            val isDialogAvailable = filter.containsLastOrder(currentOrder?.routeEx)
            analytics.logEventParams("sOrderCancel",
                    EventParams.withParams(LinkedHashMap(),
                            Pair("id", selectedItem?.key),
                            Pair("st", if (isStatusAvailable) statusCode.toString() else null),
                            if (isDialogAvailable) Pair("REVENUE", currentOrder?.price?.toString()) else null,
                            if (isDialogAvailable) Pair("CURRENCY", currentOrder?.currencyCode ?: "RUB") else null,
                            if (id != null) Pair("o_id", id.toString()) else null,
                            if (auctionCount != null) Pair("count_offer", auctionCount.toString()) else null,
                            if (id != null) {
                                Pair("st_auction", if (isCheckedOrderAuction) "1" else "0")
                            } else null))
        }
        selectedItem = null
    }

    override fun openFavorites() {
        if (isOrderActive()) {
            analytics.logEvent("bSpecifyPointNo")
        }
    }

    /**
     * Logs when an open event is pending or refresh is true, then clears the pending mark. A
     * closed order gives pOrderDetailsOpen with st 0 for a cancelled close and 1 otherwise. Any
     * other order gives pOrderTrackOpen, whose st getOrderStatusCode computes from currentOrder,
     * with null for -1.
     */
    override fun updateOrderView(refresh: Boolean, order: Status2) {
        if (trackOpenPending || refresh) {

            val item = order ?: currentOrder
            if (item?.isClosed == true) {
                analytics.logEventParam("pOrderDetailsOpen", "st", (if (item.isClosedCancel) 0 else 1).toString())
            } else {
                val statusCode = getOrderStatusCode()

                analytics.logEventParam("pOrderTrackOpen", "st", if (statusCode != -1) statusCode.toString() else null)
            }

            trackOpenPending = false
        }
    }

    override fun openMenu() {
        if (isOrderActive()) {
            analytics.logEvent("bOrderShare")
        } else {
            analytics.logEvent("bODetailsShare")
        }
    }

    override fun openOrders() {
        analytics.logEvent("bAddTimeCancelOrder")
    }

    override fun openRoutes() {
        if (isOrderActive()) {
            analytics.logEvent("bTemplateStarTrack")
        } else {
            analytics.logEvent("bTemplateStarODetails")
        }
    }

    /**
     * Logs only without an active order. Each TripParams value of -1 becomes null rather than
     * "-1". up is 1 only when the up items contain the up item code, and it is never 0.
     */
    override fun showOffer(payment: PaymentMethod, tariff: PriceInfo, isReturn: Boolean) {
        if (!isOrderActive()) {
            analytics.logEventParams(if (isReturn) "bODetailsReturn" else "bODetailsRepeat", EventParams.withParams(LinkedHashMap(),
                    Pair("p", TripParams.getPaymentCode(payment).takeIf { it != -1 }?.toString()),
                    Pair("st", TripParams.getStatusNumber(currentOrder).takeIf { it.toInt() != -1 }?.toString()),
                    Pair("m", TripParams.getMarkNumber(currentOrder).takeIf { it.toInt() != -1 }?.toString()),
                    Pair("com", TripParams.getCommentNumber(currentOrder).takeIf { it.toInt() != -1 }?.toString()),
                    Pair("op", TripParams.getOperatorNumber(currentOrder, tariff).takeIf { it.toInt() != -1 }?.toString()),
                    Pair("up", if (TripParams.getUpItems(currentOrder, tariff).contains(TripParams.getUpItemCode())) "1" else null)))
        }
    }

    override fun closeDialog() {
        if (isOrderActive()) {
            analytics.logEvent("bChat")
        } else {
            analytics.logEvent("bODetailsChat")
        }
    }

    /**
     * True only for a shown order that is not closed. With no order shown, every active-gated
     * event is skipped and the branches for an inactive order run instead.
     */
    private fun isOrderActive() = currentOrder != null && !currentOrder!!.isClosed

    /**
     * The first match wins: no order gives -1, entered 0, DRIVER_SET or DRIVER_SET_PRE 2, driver
     * waiting or waiting for the client 3, doing 4, and anything else -1. Code 1 is never returned
     * here.
     */
    private fun getOrderStatusCode(): Int {
        return when {
            currentOrder == null -> -1
            currentOrder!!.isEntered -> 0
            "DRIVER_SET" == currentOrder!!.statusCode
                    || "DRIVER_SET_PRE" == currentOrder!!.statusCode -> 2
            currentOrder!!.isDriverWait || currentOrder!!.isWaitingClient -> 3
            currentOrder!!.isDoing -> 4
            else -> -1
        }
    }
}
