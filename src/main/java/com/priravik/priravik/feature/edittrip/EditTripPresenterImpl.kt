/*
 * Holds one trip being edited and exposes it to the trip editor view, deriving route entries,
 * pending steps and flags from that trip together with tariff data from the tariffs interactor.
 * The trip arrives through init, either as a clone from the cached "Trips" list or loaded in the
 * background, and setTrip stores it and passes its route to the trip repository through
 * setMapEnabled. Route and delivery edits then change the trip in place, and route edits call
 * setMapEnabled again. calculate and saveOrder each build request parameters from a clone of the
 * trip, using the payment method found for its account and payment type, and report the result to
 * the view. priceButtonState turns routeSummary, stops, orderOptions and the payment type captured
 * by updatePaymentMethods into one step code.
 */
package com.priravik.priravik.feature.edittrip

import android.content.Context
import android.content.Intent
import com.google.android.gms.wallet.PaymentData
import com.priravik.priravik.cache.memory.DebugStore
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.CityInteractor
import com.priravik.priravik.interactor.PaymentMethodsInteractor
import com.priravik.priravik.interactor.TariffsInteractor
import com.priravik.priravik.interactor.TripRepository
import com.priravik.priravik.view.asWeakReference
import com.priravik.priravik.feature.options.getDeliveryOptions
import com.priravik.priravik.model.CalculateResponse
import com.priravik.priravik.model.DeliveryInfo
import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.ServiceCategory
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.TariffGroup
import com.priravik.priravik.model.ride.Status2
import com.priravik.priravik.data.route.PointMeta
import com.priravik.priravik.data.route.PointType
import com.priravik.priravik.data.route.RoutePoint
import com.priravik.priravik.data.route.create
import com.priravik.priravik.feature.core.ContextHost
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.payments.googlepay.getToken
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.utils.NotificationCenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Besides extending Presenter, the class implements EditTripView itself; the view is handed to
 * Presenter both as a weak reference and directly.
 */
class EditTripPresenterImpl(
    private val authInteractor: AuthInteractor,
    private val tripsInteractor: TripRepository,
    private val cityInteractor: CityInteractor,
    private val paymentsInteractor: PaymentMethodsInteractor,
    private val tariffsInteractor: TariffsInteractor,
    private val notificationCenter: NotificationCenter,
    private val memoryCache: DebugStore,
    editTripView: TripEditorView
) : Presenter<TripEditorView>(editTripView.asWeakReference(), editTripView), EditTripView {

    /**
     * The single trip that every member reads and changes; it is null until setTrip runs, and
     * addresses, currentTariff, isOrderSubmitted and saveOrderState use it with !!, so they throw
     * while it is still null.
     */
    private var trip: Status2? = null

    /**
     * Trip being edited.
     */
    override val tripData: Status2?
        get() = trip

    /**
     * Available tariff groups.
     */
    override val tariffs: List<TariffGroup>?
        get() = tariffsInteractor.getTariffGroups(-1)

    /**
     * Returns order items for current trip.
     *
     * @see [Status2.getTariffList]
     * @see [getTariffsByIds]
     */
    override val orderItems: List<PriceInfo>?
        get() = tariffsInteractor.getTariffsByIds(trip?.tariffList)

    /**
     * Null when no trip is set.
     */
    override val currentTitle: String?
        get() = trip?.pointEditingAlert

    /**
     * True only when the trip's first tariff is courier-only; meetPointParams also depends on it,
     * so sender and recipient details come back null otherwise.
     */
    override val isPaymentEnabled: Boolean
        get() = orderItems?.firstOrNull()?.isCourierOnly ?: false

    /**
     * Options whose value is not valid.
     */
    override val orderOptions: List<OptionItem>
        get() = trip?.getVisibleServices(true)?.filter { !it.isValueValid() } ?: emptyList()

    /**
     * Returns addresses to present.
     *
     * @see [Status2.getRouteEx]
     */
    override val addresses: List<RoutePoint>
        get() {
            // Each route slot maps to exactly one entry, so entry indices match routeEx indices,
            // which routeSummary relies on.
            val order = trip!!
            val items = orderItems
            // Only the first tariff's route items describe the points, even when the trip lists
            // several tariffs.
            val category = items?.firstOrNull()
            val entries = order.routeEx.withIndex().map { (index, point) ->

                if (category == null) return@map create(point)

                // A trip without any tariff, or a point with no route item for its index, gets an
                // entry built from the point alone.
                val pointMeta = category.getRouteItem(index) ?: return@map create(point)

                when (pointMeta.type) {
                    // Delivery entries are built from the meta alone: the label is the delivery
                    // text and the subtitle lists the delivery options that have a non-blank
                    // value.
                    PointType.DELIVERY -> {
                        pointMeta.label = order.deliveryInfo?.info
                        pointMeta.subtitle = order.getVisibleServices()?.let {
                            // Each option becomes "name value currency" and the options are joined
                            // with CRLF; an option Weight with value 5 and showCurrency false
                            // gives "Weight 5 " with a trailing space, while showCurrency true
                            // appends the cached currency, or nothing if none is cached.
                            getDeliveryOptions(it)
                                ?.filter { o -> !o.value.isNullOrBlank() }
                                ?.joinToString("\r\n") { option ->
                                    "${option.name} ${option.value} ${if (option.showCurrency) currentCurrency else ""}"
                                }
                        }
                        RoutePoint(pointMeta)
                    }

                    else -> create(point, pointMeta)
                }
            }

            return entries
        }

    /**
     * The running price calculation; calculate cancels it before starting a new one, so only the
     * latest calculation reaches the view.
     */
    private var calculationJob: Job? = null
    /**
     * Payment type captured on the first updatePaymentMethods call and compared in
     * priceButtonState.
     */
    private var paymentMethod: String? = null

    override fun updatePaymentMethods() {
        // Without a trip id or a cached login, nothing is shown or loaded.
        val orderId = tripData?.id ?: return
        val loggedIn = authInteractor.hasCachedAuth()
        if (!loggedIn) return

        launchOnView(scope) { it.showPaymentMethodsLoading() }
        // The first payment type seen is kept, so later changes to the trip's type can be detected
        // in `priceButtonState`.
        if (paymentMethod == null) {
            paymentMethod = trip?.paymentType
        }

        // Requests methods for the trip id and the class ids of its tariffs, passing null when
        // there are no order items; the callback only tells the view that loading finished.
        paymentsInteractor.loadPaymentMethods(orderId, orderItems?.map { it.classId } as MutableList<Int>?) {
            launchOnView(scope) { it.onPaymentMethodsLoaded() }
        }
    }

    override fun isRouteReady(): Boolean {
        // The result comes from the brand check alone and ignores the trip.
        return AppUtils.isMaximBrand()
    }

    override fun isOrderSubmitted(): Boolean {
        val taxiMeter = tariffsInteractor.getTariffsByIds(trip?.tariffList)
            ?.firstOrNull { it.taximeter == 1 } != null

        val visibleRoutes = trip!!.routeEx
        // True with a non-null first point and a tariff whose taximeter is 1, or with at least two
        // slots of which any is non-null; so [A, null] passes without a taximeter, [A] passes only
        // with one, and [null] never passes.
        return (visibleRoutes.size >= 1 && visibleRoutes.firstOrNull() != null && taxiMeter)
                || (visibleRoutes.size >= 2 && visibleRoutes.filterNotNull().isNotEmpty())
    }

    override fun updateMeetPoint(isSender: Boolean, name: String?, phone: String?) {
        // Does nothing without a trip; creates empty delivery info first, so the sender or
        // recipient fields always have an object to go into.
        trip?.also { info ->
            if (info.deliveryInfo == null) {
                info.deliveryInfo = DeliveryInfo()
            }
            if (isSender) {
                info.deliveryInfo?.run {
                    senderName = name
                    senderPhone = phone
                }
            } else {
                info.deliveryInfo?.apply {
                    recipientName = name
                    recipientPhone = phone
                }
            }
        }
    }

    /**
     * Method returns required and empty point on map.
     *
     * @return index of the first required point that is still empty, with its meta.
     * @see [PointMeta.isRequired]
     */
    override val routeSummary: Pair<Int, PointMeta?>?
        get() {
            // Scans the entries from addresses in order; the first entry whose meta is required,
            // has no label and has no point wins.
            val entries = addresses
            entries.forEachIndexed { index, point ->
                val pointMeta = point.meta
                if (pointMeta != null) {
                    if (pointMeta.isRequired &&
                        pointMeta.label.isNullOrEmpty() &&
                        point.point == null
                    )
                        return index to point.meta
                } else {
                    // The first entry without meta ends the scan. A missing first point gives
                    // index 0, and a missing second point gives index 1 unless the first tariff is
                    // a taximeter one. Otherwise nothing is pending, so [A, null] with a
                    // non-taximeter tariff gives 1 to null.
                    if (entries.firstOrNull()?.point == null) return 0 to null
                    // getOrNull also covers a one-point route, which counts as a missing second
                    // point.
                    if (entries.getOrNull(1)?.point == null) {
                        if (orderItems?.firstOrNull()?.taximeter == 1) {
                            return null
                        }
                        return 1 to null
                    }
                    return null
                }
            }
            return null
        }

    /**
     * Returns the response stored by the last finished calculate; null before any.
     */
    override fun priceInfo() = calculation

    /**
     * False when the trip has no resolvable tariff.
     */
    override val isEditable: Boolean
        get() = orderItems?.firstOrNull()?.isCourierOrPurchase ?: false

    override fun canEditRoute(): Boolean {
        val tariff = tariffsInteractor.getTariffsByIds(trip?.tariffList)?.firstOrNull()
        // A trip whose tariff can't be found keeps its route editable.
        return tariff?.isRouteEditable ?: true
    }

    override fun setMapEnabled(enabled: Boolean) {
        // Hands the trip and its resolved tariffs to the repository to prepare the route; ignored
        // while there is no trip.
        tripData?.let { tripsInteractor.prepareRoute(it, orderItems, enabled) }
    }

    /**
     * Method returns trip's delivery details.
     *
     * @see [Status2.getDeliveryInfo]
     */
    override val tripSettings: DeliveryInfo?
        get() = trip?.deliveryInfo

    /**
     * Currency stored in the memory cache, or an empty string.
     */
    private val currentCurrency: String
        get() = memoryCache.get("CURRENCY") as String? ?: ""

    /**
     * Returns the tariff group of the given tariff.
     */
    override fun findTariff(tariff: PriceInfo?) = tariffsInteractor.getTariffById(tariff?.classId)

    /**
     * Throws when no trip is set; only the trip's first tariff id is looked up.
     */
    override val currentTariff: TariffGroup?
        get() = tariffsInteractor.getTariffById(trip!!.tariffList?.firstOrNull())

    /**
     * Applies options, comment and second phone saved in the memory cache, once.
     */
    override fun restoreCachedOrder() {
        // The flag is removed before the values are read, so the cached values are applied only on
        // the first call after the flag was set.
        if (memoryCache.get("NEED_READ_OPTIONS") == true) {
            memoryCache.remove("NEED_READ_OPTIONS")
            val options = memoryCache.get("OPTIONS")
            if (options != null) {
                // The cached options must be a MutableList of OptionItem, as the cast requires.
                tripData?.setServices(options as MutableList<OptionItem>, true)
            }

            // The comment and second phone are overwritten even when the cache holds nothing for
            // them, which sets them to null.
            tripData?.setCommentText(memoryCache.get("COMMENT") as String?)
            tripData?.phone2 = memoryCache.get("OTHER_PHONE") as String?
        }
    }

    // Returns the first pending step; 200 when nothing is pending.
    override fun priceButtonState(): Int {

        // Checks run in order, so the earliest pending step wins: 1 for a missing route point, 2
        // for required options left empty, 3 for invalid option values.
        return when {
            routeSummary != null -> 1
            stops.isNotEmpty() -> 2
            orderOptions.isNotEmpty() -> 3
            // Gives 100 when the type is now GooglePay but differs from the captured one, such as
            // Cash captured and then switched; a type that was never captured (null) also differs.
            paymentMethod != trip?.paymentType && trip?.paymentType == "GooglePay" -> 100
            else -> 200
        }
    }

    fun applyPaymentToken(token: String?) {
        // The token goes onto the trip's external options, so the clone made by the next saveOrder
        // carries it; nothing happens if the trip or its external options are null.
        trip?.externalOptions?.paymentData = token
    }

    fun setTrip(trip: Status2?) {
        // Passes the new trip's route to the repository at once through setMapEnabled.
        this.trip = trip
        setMapEnabled()
    }

    private var calculation: CalculateResponse? = null

    override fun onTripChanged() {
        // Drops all delivery details, including the sender and recipient from updateMeetPoint and
        // the text from setDeliveryText.
        trip?.deliveryInfo = null
    }

    override fun meetPointParams(isSenderInfo: Boolean): Pair<String?, String?>? {
        // Meet point details are returned only for courier-only tariffs.
        if (!isPaymentEnabled) return null
        return if (isSenderInfo) {
            tripSettings?.run { senderName to senderPhone }
        } else tripSettings?.run { recipientName to recipientPhone }
    }

    /**
     * Saves a copy of the trip and shows the result.
     */
    override fun saveOrder() {
        // Without a trip it returns with no request and no view callback; otherwise a non-null
        // message from the repository goes to onOrderChanged and a null one triggers onError.
        launchOnView(scope) { view ->
            val tripData = tripData?.clone() ?: return@launchOnView
            val requestParams = tripData.buildRequestParams(
                paymentsInteractor.getPaymentMethodById(
                    tripData.accountId,
                    tripData.paymentType
                )
            )
            val message = tripsInteractor.saveOrder(requestParams)

            if (message != null) {
                view.onOrderChanged(message)
            } else {
                view.onError()
            }
        }
    }

    /**
     * Runs the country lookup on the Default dispatcher rather than the caller's.
     */
    override suspend fun getCurrentCountry() = withContext(Dispatchers.Default) {
        cityInteractor.getCurrentCountry()
    }

    override fun getStopAddress(tariff: PriceInfo?, index: Int): ServiceCategory? =
        tariffsInteractor.getRouteInfo(tariff, index)

    /**
     * Applies the Google Pay token to the trip and saves the order.
     *
     * @see [PaymentData.getToken]
     */
    override fun handleGooglePayPaymentData(paymentData: PaymentData) {
        // A blank token saves nothing and only hides the loading indicator.
        val rawToken = paymentData.getToken()
        if (rawToken.isNotBlank()) {
            applyPaymentToken(rawToken)
            saveOrder()
        } else {
            launchOnView(scope) { it.hideLoading() }
        }
    }

    override fun removePoint(id: Int) {
        trip?.also {
            // The first slot is set to null instead of removed, so [A, B, C] becomes [null, B, C];
            // any other id removes its slot and shifts the rest, so removePoint(1) gives [A, C].
            if (id == 0) {
                it.routeEx[0] = null
            } else {
                it.routeEx.removeAt(id)
            }
            // The route is passed to the repository again after each removal.
            setMapEnabled()
        }
    }

    /**
     * Options that are required but still empty.
     *
     * @see [Option.isRequiredAndEmpty]
     */
    override val stops: MutableList<OptionItem>
        get() = trip?.getVisibleServices(true)?.filter { it.isRequiredAndEmpty }?.toMutableList()
            ?: mutableListOf()

    override fun setDeliveryText(comment: String?) {
        // No-op without a trip; creates empty delivery info when it is missing, then stores the
        // comment as its text.
        trip?.also { info ->
            if (info.deliveryInfo == null) {
                info.deliveryInfo = DeliveryInfo()
            }
            info.deliveryInfo?.info = comment
        }
    }

    override fun calculate() {
        calculationJob?.cancel()
        calculationJob = launch(Dispatchers.Default) {
            // The first flag of setPriceButtonState is set while the calculation runs and is reset
            // on both exit paths.
            runWithView { view ->
                view.setPriceButtonState(true, false)
                // Without a trip, or with a route that isOrderSubmitted rejects, no request is
                // made.
                if (tripData == null || !isOrderSubmitted()) {
                    view.setPriceButtonState(false, false)
                    return@runWithView
                }
                val tripData = tripData!!.clone()
                val requestParams = tripData.buildRequestParams(
                    paymentsInteractor.getPaymentMethodById(
                        tripData.accountId,
                        tripData.paymentType
                    )
                )
                val response = tripsInteractor.calculateTrip(requestParams)
                // The second flag is true only when a valid price arrived, as showPrice shows it;
                // otherwise the price part stays disabled.
                view.setPriceButtonState(false, response?.success == true && !response.price.isNullOrBlank())
                // A dialog in the response is forwarded to the notification center as a push
                // message.
                response?.universalDialog?.let { notificationCenter.processNewPushMessage(it) }
                // Stored before `showPrice` so that `priceInfo` already returns this
                // response when the view reacts to it.
                calculation = response
                view.showPrice(response)
            }
        }
    }

    /**
     * Loads tariffs when none are available yet.
     */
    override fun loadTariffs() {
        // Tariff groups are read once, and loading starts only when there are none.
        val tariffs = tariffs
        if (tariffs.isNullOrEmpty()) {
            launch(Dispatchers.Default) {
                launchOnView(scope) { it.onTariffsLoading() }
                // The callback passed to loadTariffs posts onTariffsFailed to the view; when
                // groups already exist, the same call is posted at once.
                tariffsInteractor.loadTariffs {
                    launchOnView(scope) {
                        it.onTariffsFailed()
                    }
                }
            }
        } else launchOnView(scope) { it.onTariffsFailed() }
    }

    override fun setPoints(points: List<RoutePointResponse?>) {
        trip?.also {
            // points must be an ArrayList at runtime; the cast keeps the same list, so the trip
            // shares it with the caller.
            it.routeEx = points as ArrayList<RoutePointResponse?>
            setMapEnabled()
        }
    }

    override fun updatePoint(index: Int, point: RoutePointResponse?) {
        trip?.also {
            // Out-of-range indices are ignored: with three slots, index 3 changes nothing and
            // skips the call to setMapEnabled.
            if (!it.routeEx.isEmpty() && index < it.routeEx.size && index >= 0) {
                it.routeEx[index] = point
                setMapEnabled()
            }
        }
    }

    override fun saveOrderState(context: Context) {
        // Requires a trip; a clone rather than the live trip is stored under ORDER_OBJECT.
        val trip = trip!!.clone()
        memoryCache.put("ORDER_OBJECT", trip)
    }

    override fun <V : ContextHost> init(
        context: V,
        params: Any?
    ): Job {
        // Params that are not an Intent leave tripId null, so nothing is loaded; a missing ride_id
        // extra gives -1.
        val extras = params as? Intent
        val tripId = extras?.getLongExtra("ride_id", -1L)
        val edit = extras?.getBooleanExtra("open_add_address", false) ?: false

        // Only a TripEditorView context is handled; any other context gets the current job back
        // with nothing done.
        when (context) {
            is TripEditorView -> {
                // A trip already held is shown again, with the open_add_address flag, instead of
                // being reloaded.
                if (tripData != null) {
                    context.dismissDialogs()
                    context.showOrder(tripData, edit)
                } else if (tripId != null) {
                    // A trip found in the cached "Trips" list is cloned, so the cached entry and
                    // the edited trip are separate objects.
                    val rides = memoryCache.get("Trips") as? List<Status2>
                    val order = rides?.firstOrNull { it.id == tripId }
                    if (order != null) {
                        setTrip(order.clone())
                        context.showOrder(tripData)
                        context.hideLoading()
                        // Returns the presenter's job unchanged, since nothing is loaded.
                        return job
                    } else {
                        context.showLoading()
                        val job = scope.launch(Dispatchers.Default) {
                            // Fetches the route first and falls back to getTrip when getRoute
                            // returns null.
                            val data = tripsInteractor.getRoute(tripId) ?: tripsInteractor.getTrip(tripId, true)
                            setTrip(data)
                        }
                        // Stored as the presenter's job so that init returns it.
                        this.job = job
                        // invokeOnCompletion fires on any completion, so loading is hidden even
                        // when the fetch fails or is cancelled, and tripData may then still be
                        // null.
                        job.invokeOnCompletion {
                            launchOnView(scope) { view ->
                                view.showOrder(tripData)
                                view.hideLoading()
                            }
                        }
                    }
                }
            }
        }

        return job
    }

}
