/*
 * Holds the order being composed, keeping all its data in an OrderEditor and adding a few flags:
 * whether the route is still default, whether the order was prefilled, whether the option
 * suggestion was already shown, and whether a restore happened. The restore paths (setPointIndex,
 * handleIntent, openPaymentLink, fillFromTrip) each call clearOrder first and then set the tariff
 * before the route and options, because setTariff may clear both. loadOrder runs its checks in a
 * fixed order and returns the first ErrorCode that fails. saveOrderState and createOrder pass the
 * stored order to the server API.
 */
package com.priravik.priravik.interactor

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.gson.Gson
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.model.ExtendedItem
import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.model.Order
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.ServiceCategory
import com.priravik.priravik.model.CalculateResponse
import com.priravik.priravik.model.DeliveryInfo
import com.priravik.priravik.model.ride.Status2
import com.priravik.priravik.data.route.PointMeta
import com.priravik.priravik.repository.OrderEditor
import com.priravik.priravik.repository.SuspendingLocalStore
import com.priravik.priravik.utils.AppRuntime
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.utils.HelperFunctions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.priravik.priravik.config.DateTimeFormats
import java.util.Calendar
import java.util.Date

class OrderInteractorImpl(
        private val cityInteractor: CityInteractor,
        private val orderRepository: OrderEditor,
        private val tripsInteractor: TripRepository,
        private val favoritesRepository: SuspendingLocalStore,
        private val tariffsInteractor: TariffsInteractor,
        private val paymentsInteractor: PaymentMethodsInteractor,
        private val serverApi: PriravikApi
) : OrderInteractor {

    /**
     * Every read and write of this list, including the refresh loop in setPoint, runs under
     * synchronized(listeners); addOrderListener skips a listener that is already present.
     */
    private val listeners = ArrayList<Refreshable>()
    /**
     * Set to true by clearOrder and setPointAt. Set to false when setPoint writes index 0 or
     * setOrderOptions replaces the route. isOrderEditable needs it to be true.
     */
    private var isRouteDefault = true
    private var isPrefilled = false
    /**
     * Lets loadOrder return SUGGEST_OPTION at most once between two calls to clearOrder.
     */
    private var isSuggestShown = false
    /**
     * Set to true by the restore paths and by setPaymentRequired, and reported by isSearching.
     * clearOrder never resets it.
     */
    private var isRestored = false

    /**
     * Must stay below the property declarations, because clearOrder writes those flags and Kotlin
     * runs initializers and init blocks in declaration order.
     */
    init {
        clearOrder()
    }

    override fun isOrderEditable(): Boolean = isRouteDefault && !isPrefilled

    /**
     * Ignores a null point. Unlike setPoint, it checks no bounds, notifies no listeners and marks
     * the route as default again.
     */
    override fun setPointAt(index: Int, point: RoutePointResponse?) {
        if (point != null) {
            isRouteDefault = true
            orderRepository.setRoutePoint(index, point)
        }
    }

    /**
     * Returns maxPoints of the first tariff's route meta, or 0 when the tariff, the meta or the
     * value is missing.
     */
    override fun getOrderStatus(): Int {
        return getOrder().tariffs?.firstOrNull()?.routeMeta?.maxPoints ?: 0
    }

    override fun isOrderCancelled(): Boolean {
        val routeMeta = getOrder().tariffs?.firstOrNull()?.routeMeta
        return routeMeta == null || routeMeta.maxPoints != null
    }

    override fun setSenderInfo(name: String?, phone: String?) {
        orderRepository.setContactName(name, phone)
    }

    override fun getOrder(): Order {
        return orderRepository.getOrder()
    }

    override fun getOrderInfo(): DeliveryInfo? {
        return getOrder().deliveryInfo
    }

    override fun setPoint(index: Int, point: RoutePointResponse?, needSave: Boolean) {
        // index may equal the current size, which is the append position. With 2 points, index 2
        // passes and index 3 returns without doing anything.
        if (index < 0 || point == null || getOrder().routePoints.size < index) {
            return
        }
        if (index == 0) {
            isRouteDefault = false
        }
        orderRepository.setRoutePoint(index, point)
        // Listeners are refreshed only when needSave is true.
        if (needSave) {
            synchronized(listeners) {
                for (listener in listeners) {
                    listener.refresh()
                }
            }
        }
    }

    /**
     * Runs on the IO dispatcher. An entry of type 0 replaces the whole order. Any other type sets
     * only the first route point. isRestored is set either way, and nothing changes when the entry
     * is null.
     */
    override suspend fun setPointIndex(index: Int) {
        withContext(Dispatchers.IO) {
            val drawerOrder = favoritesRepository.getCountry(index)
            if (drawerOrder != null) {
                if (drawerOrder.type == 0) {
                    clearOrder()
                    isPrefilled = true
                    // The tariff is applied first, because setTariff can clear the route and items
                    // when the tariff class changes.
                    setTariff(tariffsInteractor.getTariffsByIds(drawerOrder.getTariffs()), null)
                    setOrderService(drawerOrder.getDeliveryInfo())
                    setOrderOptions(drawerOrder.route)
                    // Merges the saved options into the options that setTariff derived from the
                    // tariff, instead of replacing them.
                    saveOptions(drawerOrder.getServices(), true)
                    setPaymentMethod(paymentsInteractor.getPaymentMethodById(
                            drawerOrder.getAccountId(),
                            drawerOrder.getPaymentType()))
                    setPromoCode(drawerOrder.getRem())
                    setDriverName(null)
                    setComment(null)
                } else {
                    setPoint(0, drawerOrder.route.firstOrNull())
                }
                isRestored = true
            }
        }
    }

    override fun getOrderPoints(): List<OptionItem>? {
        return orderRepository.getActiveItems()
    }

    override fun setTariff(priceInfoList: List<PriceInfo>?, service: ServiceCategory?, needSave: Boolean) {
        var priceInfoList = priceInfoList
        var service = service
        // A null list means the tariffs are reloaded from the ids the order already stores.
        // clearOrder relies on this through setTariff(null, null).
        if (priceInfoList == null) {
            priceInfoList = tariffsInteractor.getTariffsByIds(getOrder().getTariffIds())
        }
        // Read before setRoutePoints overwrites the tariffs, so the class ids can be compared.
        val oldTariffs = orderRepository.getOrder().tariffs
        orderRepository.setRoutePoints(priceInfoList)
        // When the new and old tariffs have the same class ids, the route and items are kept, even
        // for a courier tariff.
        if (priceInfoList != null && !PriceInfo.haveSameClassIds(priceInfoList, oldTariffs)) {
            // switching to or from a courier/purchase tariff invalidates the route and the options
            if (priceInfoList.firstOrNull()?.isCourierOrPurchase == true
                    || oldTariffs?.firstOrNull()?.isCourierOrPurchase == true) {
                orderRepository.setItems(null)
                orderRepository.clearRoute()
            }
        }
        // Only with the "priravik" api key is a service category resolved and stored. If none is
        // passed and the list is not empty, it comes from AppRuntime for the first tariff.
        if ("priravik" == AppConfig.getInstance().apiKey) {
            if (service == null && !priceInfoList.isNullOrEmpty()) {
                service = AppRuntime.getSelectedTariff(priceInfoList.first())
            }
            orderRepository.setOptions(service)
        }
        // Rebuilds the order's options from the first tariff and the resolved service.
        applyRoute(priceInfoList?.firstOrNull(), service, needSave)
    }

    override fun setOrderStatus(orderStatus: Int) {
        orderRepository.orderStatus = orderStatus
    }

    override fun setOrderId(orderId: String?) {
        orderRepository.orderId = orderId
    }

    override fun setDriverComment(comment: String?) {
        orderRepository.setCarClass(comment)
    }

    override fun getCurrentPoints(): List<OptionItem> {
        return orderRepository.getEditableItems()
    }

    override fun isOptionEnabled(index: Int): Boolean {
        val priceInfo = getOrder().tariffs?.firstOrNull()
        // When there is no first tariff or route item, only index 0 counts as having a meet hint.
        // For example, index 1 with no tariff gives false.
        val hasMeet = priceInfo?.getRouteItem(index)?.hasMeetHint() ?: (index == 0)
        return hasMeet && getOrder().routePoints.getOrNull(index)?.comment.isNullOrBlank()
    }

    /**
     * Runs on the IO dispatcher. Both flags are set even when the intent carries no usable points.
     */
    override suspend fun handleIntent(intent: Intent) {
        withContext(Dispatchers.IO) {
            clearOrder()
            val tariff = intent.getStringExtra("tariff")
            if (tariff != null) {
                try {
                    // A tariff extra that is not a number makes toInt throw. The error is
                    // swallowed, and the tariff left by clearOrder stays.
                    setTariff(tariffsInteractor.getTariffsByIds(listOf(tariff.toInt())), null)
                } catch (ignored: Throwable) {
                }
            }
            isRestored = true
            isPrefilled = true
            val json = intent.getStringExtra("points")
            var routePoints: List<RoutePointResponse>? = null
            try {
                val type = PointsListType().type
                // Gson returns null for a missing extra. Malformed JSON is caught, so the cleared
                // route is kept.
                routePoints = Gson().fromJson(json, type)
                // The safe call is needed because Gson can put null elements into the list.
                routePoints?.forEach { it?.fillTitleFromAddress() }
            } catch (ignored: Exception) {
            }
            if (routePoints != null) {
                setOrderOptions(routePoints)
            }
            val refOrgId = intent.getStringExtra("refOrgId")
            val refOrderId = intent.getStringExtra("refOrderId")
            saveReferral(refOrgId, refOrderId)
        }
    }

    override fun getAllPoints(): List<OptionItem> {
        return orderRepository.getValidItems()
    }

    override fun removeOrderListener(listener: Refreshable) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    /**
     * Mirrors handleIntent but reads the URI query. New-order links build the route from the last
     * known location and take the referral from client_id and product_id. Other links parse the
     * route from the URI and read refOrgId and refOrderId.
     */
    override suspend fun openPaymentLink(context: Context, uri: Uri, isNewOrder: Boolean) {
        withContext(Dispatchers.IO) {
            clearOrder()
            uri.getQueryParameter("tariff")?.let {
                try {
                    setTariff(tariffsInteractor.getTariffsByIds(listOf(it.toInt())), null)
                } catch (ignored: Throwable) {
                }
            }
            isRestored = true
            isPrefilled = true

            val route: List<RoutePointResponse>?
            val refOrgId: String?
            val refOrderId: String?
            if (isNewOrder) {
                route = HelperFunctions.buildRoutePoints(context, PriravikApplication.lastLocation, uri) as List<RoutePointResponse>
                setOrderOptions(route)
                refOrgId = uri.getQueryParameter("client_id")
                refOrderId = uri.getQueryParameter("product_id")
            } else {
                route = AppUtils.parseRoutePoints(uri)
                // A null parse result leaves the route as clearOrder left it.
                if (route != null) {
                    setOrderOptions(route)
                }
                refOrgId = uri.getQueryParameter("refOrgId")
                refOrderId = uri.getQueryParameter("refOrderId")
            }

            saveReferral(refOrgId, refOrderId)
        }
    }

    fun setOrderService(deliveryInfo: DeliveryInfo?) {
        orderRepository.setContact(deliveryInfo)
    }

    override fun setPointTitle(index: Int, title: String?) {
        orderRepository.setRoutePointAddress(index, title)
    }

    override fun removePoint(index: Int) {
        orderRepository.removeRoutePoint(index)
    }

    override fun setUserData(refOrgId: String?, refOrderId: String?) {
        orderRepository.setContactInfo(refOrgId, refOrderId)
    }

    /**
     * Loads the trip by id and passes isTime on as the toB flag of fillFromTrip.
     */
    override suspend fun repeatRoute(id: Long, isTime: Boolean) {
        fillFromTrip(tripsInteractor.getTrip(id), isTime)
    }

    /**
     * Any replaced route makes isOrderEditable return false.
     */
    override fun setOrderOptions(route: List<RoutePointResponse?>) {
        isRouteDefault = false
        orderRepository.setRoute(route)
    }

    override fun setPaymentRequired(isSearching: Boolean) {
        isRestored = isSearching
    }

    /**
     * Runs on the IO dispatcher. The checks run in this order, and the first one that fails
     * decides the result.
     */
    override suspend fun loadOrder(): ErrorCode {
        return withContext(Dispatchers.IO) {
            val order = orderRepository.getOrder()
            // Any required point that is still unfilled, as found by selectedPoint, gives
            // POINT_EMPTY before every other check.
            if (selectedPoint != null) {
                return@withContext ErrorCode.POINT_EMPTY
            }

            // Indexes into routePoints by the position of the meta point; a missing route entry
            // counts as a point without a comment.
            val meta = order.tariffs?.firstOrNull()?.routeMeta
            // Meta points and route points are paired by position, so meta index 2 is checked
            // against routePoints[2].
            meta?.points?.forEachIndexed { index, point ->
                if (point.meetPointMeta?.isRequired == true) {
                    val item = order.routePoints.getOrNull(index)
                    if (item?.comment.isNullOrBlank()) {
                        return@withContext ErrorCode.POINT_COMMENT_EMPTY
                    }
                }
            }

            if (order.tariffs == null || order.tariffs?.isEmpty() == true) {
                return@withContext ErrorCode.TARIFF_NOT_SET
            }

            // A blank phone skips the check. A phone counts as invalid only when it is not
            // complete and isIncomplete also reports it.
            if (!order.phone.isNullOrBlank()) {
                val phoneFormatter = cityInteractor.getPhoneFormatter()
                if (!phoneFormatter.isComplete(order.phone!!) && phoneFormatter.isIncomplete(order.phone!!)) {
                    return@withContext ErrorCode.OTHER_PHONE_INVALID
                }
            }

            val priceInfo = order.tariffs?.firstOrNull()
            val clientHint: String? = priceInfo?.clientHint
            // A comment is demanded only when the first tariff has a client hint and its
            // needShowingCommentInAdditionals flag is set.
            if (!clientHint.isNullOrBlank() && priceInfo != null && priceInfo.needShowingCommentInAdditionals && order.comment.isNullOrBlank()) {
                return@withContext ErrorCode.ORDER_COMMENT_EMPTY
            }

            // The first call with valid items returns SUGGEST_OPTION. A second call goes past this
            // check.
            if (orderRepository.getValidItems().isNotEmpty() && !isSuggestShown) {
                isSuggestShown = true
                return@withContext ErrorCode.SUGGEST_OPTION
            }

            if (orderRepository.getEditableItems().isNotEmpty()) {
                return@withContext ErrorCode.REQUIRED_OPTION
            }

            if (orderRepository.getActiveItems().isNotEmpty()) {
                return@withContext ErrorCode.INVALID_VALUE_OPTIONS
            }

            // Reached only when every earlier check passes.
            if (orderRepository.getOrder().hasGooglePayData()) {
                return@withContext ErrorCode.NEED_TO_PAY
            }

            return@withContext ErrorCode.OK
        }
    }

    override fun setOrderPoints(options: List<OptionItem>) {
        orderRepository.setItems(options)
    }

    override fun setPaymentMethod(alwaysGetProcessingCard: PaymentMethod?) {
        // A null argument falls back to the no-argument getPaymentMethodById.
        val tmpPayment = alwaysGetProcessingCard ?: paymentsInteractor.getPaymentMethodById()
        orderRepository.setPayment(tmpPayment)
    }

    override fun setPromoCode(promocode: String?) {
        orderRepository.setComment(promocode)
    }

    override fun isOrderActive(): Boolean {
        return isPrefilled
    }

    /**
     * Runs on the IO dispatcher. Returns null without a request when the order is null or has no
     * selected tariff. Otherwise it returns what calculateOrNull gives for the order's request.
     */
    override suspend fun createOrder(order: Order?): CalculateResponse? {
        return withContext(Dispatchers.IO) {
            if (order == null || !order.hasSelectedTariff()) {
                return@withContext null
            }
            return@withContext serverApi.calculateOrNull(order.toRequest())
        }
    }

    override suspend fun fillFromTrip(order: Status2?, toB: Boolean) {
        withContext(Dispatchers.IO) {
            if (order == null) {
                return@withContext
            }

            clearOrder()
            isRestored = true
            isPrefilled = true
            // A new list is made so that reversing it leaves the trip's own routeEx untouched.
            val routeEx = order.routeEx.toMutableList()
            // When toB is false the route is reversed, so A, B, C becomes C, B, A.
            if (!toB) {
                routeEx.reverse()
            }
            setTariff(tariffsInteractor.getTariffsByIds(order.tariffList), null)
            setOrderService(order.deliveryInfo)
            setOrderOptions(routeEx)
            saveOptions(order.getServices(true), true)
            setPaymentMethod(paymentsInteractor.getPaymentMethodById(order.accountId, order.paymentType))
            setPromoCode(order.note)
            setDriverName(order.phone2)
            setComment(null)
        }
    }

    override fun isSearching(): Boolean {
        return isRestored
    }

    /**
     * Resets every flag except isRestored, then clears the stored fields. Because clearOptions
     * runs after setTariff, any options that applyRoute set from the tariff are dropped again.
     */
    override fun clearOrder() {
        isRouteDefault = true
        isSuggestShown = false
        isPrefilled = false
        orderRepository.resetRoutePoints()
        clearOrder2()
        setTariff(null, null)
        clearOptions()
        setPaymentMethod(null)
        saveReferral(null, null)
        setPromoCode(null)
        setDriverName(null)
        setComment(null)
        setDriverComment(null)
    }

    override fun addOrderListener(listener: Refreshable) {
        synchronized(listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }

    /**
     * Finds the first point the user still has to fill in, as its index and meta. Without route
     * meta: routePoints [A] with taximeter 0 gives (1, null), while taximeter 1 gives null.
     */
    override val selectedPoint: Pair<Int, PointMeta?>?
        get() {
            val routeMeta = getOrder().tariffs?.firstOrNull()?.routeMeta
            val routePoints = getOrder().routePoints

            val points = routeMeta?.points
            if (points != null) {
                points.forEachIndexed { index, point ->
                    // a required point without a preset address has to be filled in
                    if (point.isRequired && point.label.isNullOrEmpty() && routePoints.getOrNull(index) == null) {
                        return index to point
                    }
                }
                // With route meta, the fallback checks below never run, even for an empty route.
                return null
            }

            if (routePoints.firstOrNull() == null) {
                return 0 to null
            }

            if (routePoints.getOrNull(1) == null) {
                if (getOrder().tariffs?.firstOrNull()?.taximeter == 1) {
                    return null
                }
                return 1 to null
            }
            return null
        }

    /**
     * Sends createOrder only when it is given OK. Any other code returns null and sends no
     * request.
     */
    override suspend fun saveOrderState(v: ErrorCode): ExtendedItem? {
        return withContext(Dispatchers.IO) {
            if (v != ErrorCode.OK) {
                return@withContext null
            }
            serverApi.createOrder(orderRepository.getOrder().toRequest())
        }
    }

    override fun addOrderPoint(option: OptionItem) {
        val options = orderRepository.getOrder().services
        // Updates the value of the option with the same optionId in place. An unknown id changes
        // nothing, but the list is still written back.
        options?.firstOrNull { it.optionId == option.optionId }?.value = option.value
        orderRepository.setItems(options)
    }

    /**
     * The order keeps its time as the "date" text the server reads, in the calendar's time zone.
     */
    override fun setOrderTime(start: Calendar, date: Date?) {
        orderRepository.getOrder().date = date?.let {
            DateTimeFormats.dateTimeFormat.apply { timeZone = start.timeZone }.format(it)
        }
    }

    override fun setDriverName(driverName: String?) {
        orderRepository.setServiceName(driverName)
    }

    override fun setComment(comment: String?) {
        orderRepository.setPromoCode(comment)
    }

    fun clearOrder2() {
        orderRepository.clearRoute()
    }

    fun clearOptions() {
        orderRepository.setItems(null)
    }

    private fun saveOptions(options: List<OptionItem>?, syncWithTariff: Boolean = true) {
        orderRepository.mergeItems(options, syncWithTariff)
    }

    /**
     * With the "priravik" key, the options are the services of the given service, or of the
     * selected tariff for the first PriceInfo. With any other key, they are clones of the first
     * tariff's services, an empty list when it has none, or null when there is no tariff.
     */
    private fun applyRoute(item: PriceInfo?, service: ServiceCategory?, needSave: Boolean) {
        // If Priravik, use service even if its null
        val tariffItem: List<OptionItem>? = if ("priravik" == AppConfig.getInstance().apiKey) {
            (service ?: item?.let { item1 -> AppRuntime.getSelectedTariff(item1) })?.services
        } else {
            item?.let { priceInfo -> priceInfo.services?.map { it.clone() } ?: ArrayList() }
        }
        if (needSave) {
            orderRepository.setItems(tariffItem)
        } else {
            val backupServices = orderRepository.getOrder().services
            orderRepository.setItems(tariffItem)
            saveOptions(backupServices, true)
        }
    }

    private fun saveReferral(refOrgId: String?, refOrderId: String?) {
        orderRepository.setCustomerInfo(refOrgId, refOrderId)
    }
}
