/*
 * Drives the order-creation screen by keeping the order held by orderInteractor in step with user
 * input: route points, tariffs, options, time and payment. It recalculates the price after
 * relevant edits and pushes route, time, tariff and payment state to a weakly referenced view.
 * attachView renders route and time, loads payment methods and tariffs when needed, and then
 * starts a calculation. resume and pause add and remove this presenter as a listener on the
 * payment, order and address-suggestion interactors. Most setters move work to Dispatchers.Default
 * and reach the view again through launchOnView or runWithView. createOrder submits the order,
 * turns each ErrorCode into a prompt, and on success hands a clone of the order to the view before
 * clearing the working copy.
 */
package com.priravik.priravik.feature.main.order

import android.content.Context
import android.location.Location
import com.google.android.gms.wallet.PaymentData
import com.priravik.base.R
import com.priravik.priravik.analytics.OrderScreenCallback
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.payments.googlepay.getToken
import com.priravik.priravik.config.DateTimeFormats
import com.priravik.priravik.cache.memory.DebugStore
import com.priravik.priravik.interactor.ActionCallbacks
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.CityInteractor
import com.priravik.priravik.interactor.ErrorCode
import com.priravik.priravik.interactor.OrderInteractor
import com.priravik.priravik.interactor.PaymentMethodsInteractor
import com.priravik.priravik.interactor.PaymentMethodsListener
import com.priravik.priravik.interactor.Refreshable
import com.priravik.priravik.interactor.ScreenController
import com.priravik.priravik.interactor.TariffsInteractor
import com.priravik.priravik.interactor.TripRepository
import com.priravik.priravik.view.asWeakReference
import com.priravik.priravik.feature.options.getAdditionalOptions
import com.priravik.priravik.feature.options.getDeliveryOptions
import com.priravik.priravik.model.CalculateResponse
import com.priravik.priravik.model.ServiceCategory
import com.priravik.priravik.model.Country
import com.priravik.priravik.model.DeliveryInfo
import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.model.Order
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.TariffGroup
import com.priravik.priravik.data.route.PointType
import com.priravik.priravik.data.route.RoutePoint
import com.priravik.priravik.data.route.create
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.utils.AppRuntime
import com.priravik.priravik.locationcenter.LocationProvider

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * context is nullable, so every string lookup here falls back to "" or null when it is absent. The
 * class also serves as the listener for payment lists, order refreshes, address actions and
 * location updates.
 */
class OrderPresenterImpl(
    private val context: Context?,
    private val authInteractor: AuthInteractor,
    private val suggestAddressInteractor: ScreenController,
    private val orderInteractor: OrderInteractor,
    private val tripsInteractor: TripRepository,
    private val cityInteractor: CityInteractor,
    private val paymentsInteractor: PaymentMethodsInteractor,
    val orderAnalytics: OrderScreenCallback,
    private val memoryCache: DebugStore,
    private val firstLocationReceiver: LocationProvider,
    private val tariffsInteractor: TariffsInteractor,
    orderView: OrderView2
) : Presenter<OrderView2>(orderView.asWeakReference(), orderView),
    OrderView, PaymentMethodsListener, Refreshable, ActionCallbacks, LocationProvider.LocationListener2 {

    /**
     * Holds the running price calculation so calculate can cancel it before starting a new one,
     * which keeps a superseded run from writing calculation after a newer one.
     */
    private var calculateJob: Job? = null
    /**
     * Last response from orderInteractor.createOrder inside calculate, read back by
     * getCalculation; null before the first calculation finishes or when createOrder returned
     * null.
     */
    private var calculation: CalculateResponse? = null
    /**
     * Lets createOrder ignore repeated calls while a submission coroutine is still active.
     */
    private var makeOrderJob: Job? = null

    /**
     * Read from the memory cache key "CURRENCY" on every access; gives an empty string when the
     * entry is missing or is not a String.
     */
    val currency: String
        get() = memoryCache.get("CURRENCY") as? String ?: ""

    /**
     * Only acts while the order interactor reports searching: it re-runs the city check on the
     * first route point and clears the payment-required flag. Index 0 is read directly, so
     * routePoints must not be empty here.
     */
    fun restoreFirstAddressIfNeeded() {
        if (orderInteractor.isSearching()) {
            checkFirstAddress(orderInteractor.getOrder().routePoints[0])
            orderInteractor.setPaymentRequired(false)
        }
    }

    /**
     * Route and time are drawn synchronously first. Address fetching waits for the tariff
     * callback, while calculate is launched at the end without waiting for either load to finish.
     */
    override fun attachView(view: OrderView2) {
        view.showRoute(getRoute())
        view.showOrderTime(formatOrderTime(getScheduledDate()))
        loadPaymentMethods { view.onPaymentMethodsLoaded() }
        loadTariffs {
            view.onTariffsLoaded()
            tryToStartGettingFirstAddress()
        }
        restoreFirstAddressIfNeeded()
        calculate()
    }

    /**
     * Loads from the network only when there are no local methods and a cached auth exists;
     * otherwise block runs at once on the calling thread.
     */
    private fun loadPaymentMethods(block: () -> Unit) {
        // загрузка способов оплаты, если локально нет ничего
        val localMethods = paymentsInteractor.getPaymentMethods()
        // Example: an empty local list with cached auth starts a load, while an empty list without
        // cached auth runs block immediately with nothing loaded.
        if ((localMethods == null || localMethods.isEmpty()) && authInteractor.hasCachedAuth()) {
            launchOnView(scope) { view -> view.onPaymentMethodsLoading() }
            // Passes the current tariff ids so the loaded list matches the selected tariffs. After
            // loading, the order's payment is looked up again by id and type label, so the order
            // holds the entry from the new list.
            paymentsInteractor.loadPaymentMethods(null, getOrder().listTariffIds()) {
                // восстанавливаем выбранный способ оплаты из загруженного списка
                val payment = orderInteractor.getOrder().payment
                orderInteractor.setPaymentMethod(
                    paymentsInteractor.getPaymentMethodById(payment?.id, payment?.typeLabel)
                )
                launchOnView(scope) { block() }
            }
        } else {
            block()
        }
    }

    private fun loadTariffs(block: () -> Unit) {
        // When no tariffs are cached and the previous load failed, the callback runs right away.
        // Every other case reloads them, and after the load the selected tariff is reset.
        if (!tariffsInteractor.hasTariffs() && tariffsInteractor.isLoaded) {
            block()
        } else {
            // The flag is cleared before the reload starts.
            tariffsInteractor.isLoaded = false
            launchOnView(scope) { view -> view.onTariffsLoading() }
            tariffsInteractor.loadTariffs {
                // Every reload clears the selected tariff and carrier, so a choice made before the
                // reload does not carry over.
                orderInteractor.setTariff(null, null, false)
                launchOnView(scope) { block() }
            }
        }
    }

    /**
     * The route is built on the calling thread and only the finished list is posted to the view.
     */
    private fun showRouteItems() {
        val route = getRoute()
        launchOnView(scope) { view -> view.showRoute(route) }
    }

    /**
     * Refreshable callback that only redraws the route; it does not trigger a new calculation.
     */
    override fun refresh() {
        showRouteItems()
    }

    override fun isAdditionalInfoAvailable(): Boolean {
        // With no tariff selected, the additional info is available by default.
        return getOrder().tariffs?.firstOrNull()?.needShowingCommentInAdditionals ?: true
    }

    /**
     * True only when the first selected tariff is courier-or-purchase, and false with no tariff.
     * getMeetPointHints depends on this.
     */
    override fun isSimpleMode(): Boolean {
        return getOrder().tariffs?.firstOrNull()?.isCourierOrPurchase ?: false
    }

    /**
     * Applies values left in the memory cache by another screen, but only when NEED_READ_OPTIONS
     * equals true. The flag is removed first, so the values are applied once per setting. COMMENT
     * goes to setAdditionalInfo and OTHER_PHONE to setOtherPhone; missing entries pass null
     * through.
     */
    override fun reloadOptions() {
        if (memoryCache.get("NEED_READ_OPTIONS") == true) {
            memoryCache.remove("NEED_READ_OPTIONS")

            // Читаем список активных опций из кэша
            val options = memoryCache.get("OPTIONS")
            if (options != null) {
                // The cast checks only that the entry is a MutableList, not its element type.
                // setExtraOptions also recalculates when a tariff is selected.
                setExtraOptions(options as MutableList<OptionItem>)
            }

            // читаем комментарий к заказу
            setAdditionalInfo(memoryCache.get("COMMENT") as String?)

            val otherPhone = memoryCache.get("OTHER_PHONE") as String?
            setOtherPhone(otherPhone)
        }
    }

    /**
     * Hides progress and removes the location listener that onRetry or onAction registered.
     */
    override fun onCancel() {
        launchOnView(scope) { view ->
            view.setProgress(false, orderInteractor.getOrderStatus())
            firstLocationReceiver.removeListener(this@OrderPresenterImpl)
        }
    }

    /**
     * A null price passes a null classId through to the lookup.
     */
    override fun getTariffKind(tariff: PriceInfo?): TariffGroup? {
        return tariffsInteractor.getTariffById(tariff?.classId)
    }

    override fun getSelectedTariffKind(): TariffGroup? {
        return tariffsInteractor.getTariffById(getOrder().tariffs?.firstOrNull()?.classId)
    }

    /**
     * Returns tariffsInteractor.isUpdating as is.
     */
    override fun isPaymentAvailable(): Boolean {
        return tariffsInteractor.isUpdating
    }

    /**
     * Mirrors resume. It also releases the suggestion interactor, drops the location listener and
     * calls onClose to hide progress.
     */
    override fun pause() {
        paymentsInteractor.removePaymentMethodsListener(this)
        orderInteractor.removeOrderListener(this)
        suggestAddressInteractor.release()
        firstLocationReceiver.removeListener(this)
        onClose()
    }

    /**
     * The location listener is not added here; only onRetry and onAction register it.
     */
    override fun resume() {
        paymentsInteractor.addPaymentMethodsListener(this)
        orderInteractor.addOrderListener(this)
        suggestAddressInteractor.setListener(this)
    }

    /**
     * Runs on Dispatchers.Default. Tariff class ids go to the "priravik" preferences as a string
     * set under "tariffs" and the carrier id under "carrier". A null argument leaves its key
     * untouched, and the set drops duplicate ids and their order.
     */
    override fun setTariffs(tariffs: List<PriceInfo>?, carrier: ServiceCategory?) {
        launch(Dispatchers.Default) {

            // Сохраняем выбранные тарифы и перевозчика
            context?.getSharedPreferences("priravik", Context.MODE_PRIVATE)
                ?.edit()
                ?.apply {
                    tariffs?.let { list -> putStringSet("tariffs", list.map { it.classId.toString() }.toSet()) }
                    carrier?.let { putInt("carrier", it.id) }
                    apply()
                }

            val currentTariffs = getOrder().tariffs
            // Hides address-suggestion progress when the selection changes and either the new or
            // the old first tariff is a courier. Example: switching from courier to taxi hides it,
            // but switching from one taxi tariff to another does not.
            if (tariffs != null && currentTariffs != tariffs) {
                val current = tariffs.firstOrNull()
                val previous = currentTariffs?.firstOrNull()
                if (current?.isCourier == true) {
                    suggestAddressInteractor.hideProgress()
                } else if (previous?.isCourier == true) {
                    suggestAddressInteractor.hideProgress()
                }
            }
            // Applied after the comparison above, which needs the old tariffs.
            orderInteractor.setTariff(tariffs, carrier, false)

            // Reloads payment methods for the new tariff ids when the local list is empty, then
            // shows the order's payment.
            loadPaymentMethods {
                launchOnView(scope) { view -> view.setPaymentMethod(getOrder().payment) }
            }
            tryToStartGettingFirstAddress()

            val order = getOrder()
            // isNewDesign returns true unconditionally, so the tariff-group branch is the one
            // taken. order was read after setTariff, so services and route reflect the new choice.
            runWithView { view ->
                if (isNewDesign()) {
                    view.showTariffGroups(getTariffKinds())
                } else {
                    view.showTariffs(order.tariffs, order.carrier)
                }
                view.showServices(getDeliveryOptions(order.services))
                view.showRoute(getRoute())
            }
        }
    }

    /**
     * Stores the option, then recalculates only for options flagged isSuggestBeforeCreate and only
     * when a tariff is selected.
     */
    override fun updateOption(option: OptionItem) {
        orderInteractor.addOrderPoint(option)
        if (option.isSuggestBeforeCreate && getOrder().hasSelectedTariff()) {
            calculate()
        }
    }

    /**
     * Replaces the whole route, checks the city of the first point, redraws and recalculates.
     * route[0] requires a non-empty list.
     */
    override fun setRoute(route: List<RoutePointResponse?>) {
        launch(Dispatchers.Default) {
            orderInteractor.setOrderOptions(route)
            checkFirstAddress(route[0])
            showRouteItems()
            calculate()
        }
    }

    // Проверка первого пункта на изменение города
    private fun checkFirstAddress(first: RoutePointResponse?) {
        launch(Dispatchers.Default) {
            if (first == null) return@launch
            val currentCity = cityInteractor.getCityByAddress(first)
            if (currentCity != null && currentCity.cityId != authInteractor.currentSession.location.cityId) {
                authInteractor.suggestChangeCity(currentCity, true)
            }
        }
    }

    override fun isNewDesign(): Boolean {
        return true
    }

    /**
     * Same redraw-and-recalculate sequence as setRoute, without a city check.
     */
    override fun removePoint(index: Int) {
        launch(Dispatchers.Default) {
            orderInteractor.removePoint(index)
            showRouteItems()
            calculate()
        }
    }

    /**
     * Stored through orderInteractor.setDriverName; reloadOptions passes the cached OTHER_PHONE
     * value here.
     */
    fun setOtherPhone(phone: String?) {
        orderInteractor.setDriverName(phone)
    }

    /**
     * isSender chooses between the sender fields and the user data; name and phone may each be
     * null.
     */
    override fun setMeetPointDetails(isSender: Boolean, name: String?, phone: String?) {
        if (isSender) {
            orderInteractor.setSenderInfo(name, phone)
        } else {
            orderInteractor.setUserData(name, phone)
        }
    }

    /**
     * Replaces the option list. Recalculation is skipped with no tariff selected.
     */
    override fun setExtraOptions(options: MutableList<OptionItem>) {
        orderInteractor.setOrderPoints(options)

        if (getOrder().hasSelectedTariff()) {
            calculate()
        }
    }

    // Расчет стоимости
    override fun calculate() {
        // отменяем предыдущий расчет
        calculateJob?.cancel()
        // Shows the tariff loading state only when a tariff is selected. The request runs inside
        // runWithView, so nothing is calculated when the view is absent or inactive. The controls
        // are enabled only for a non-blank priceString; a null response gives false.
        calculateJob = launch(Dispatchers.Default) {
            if (orderInteractor.getOrder().hasSelectedTariff()) {
                runWithView { view -> view.showTariffLoading() }
            }
            runWithView { view ->
                if (!view.isActive) return@runWithView

                val calculation = orderInteractor.createOrder(orderInteractor.getOrder())
                this@OrderPresenterImpl.calculation = calculation
                val enabled = !calculation?.priceString.isNullOrBlank()
                view.setControlsEnabled(false, enabled)
                view.showCalculation(calculation)
            }
        }
        // The handler gets null on normal completion. A run cancelled by a newer calculate passes
        // a CancellationException, which is printed as well.
        calculateJob?.invokeOnCompletion { it?.printStackTrace() }
    }

    /**
     * Returns the last stored result, which may date from an earlier order state while a newer
     * calculation is still running.
     */
    override fun getCalculation(): CalculateResponse? {
        return calculation
    }

    /**
     * Fetches the first address only when the view can edit, the user is not logged in and the
     * order is editable. In every other case the suggestion interactor is started and progress is
     * hidden.
     */
    override fun tryToStartGettingFirstAddress() {
        launchOnView(scope) { view ->
            if (view.canEdit() && !authInteractor.isLoggedIn && orderInteractor.isOrderEditable()) {
                suggestAddressInteractor.fetchData(orderInteractor.isSearching())
            } else {
                suggestAddressInteractor.start()
                view.setProgress(false, orderInteractor.getOrderStatus())
            }
        }
    }

    /**
     * Shows progress and registers for location updates; onLocationReceived then runs the city
     * check.
     */
    override fun onRetry() {
        launchOnView(scope) { view ->
            view.setProgress(true, orderInteractor.getOrderStatus())
            firstLocationReceiver.addListener(this@OrderPresenterImpl)
        }
    }

    /**
     * Only hides progress; pause calls it too.
     */
    override fun onClose() {
        launchOnView(scope) { view -> view.setProgress(false, orderInteractor.getOrderStatus()) }
    }

    /**
     * Produces one RoutePoint per order point, decorated by index with the first tariff's route
     * metadata. A DELIVERY item gets its subtitle from deliveryInfo and, as its label, the
     * non-blank additional options joined with CRLF. That item is built from the metadata alone,
     * not from the point's address, and the metadata object is modified in place. Example: with
     * two points where tariff item 1 is DELIVERY, point 0 comes from create(point, meta) and point
     * 1 from RoutePoint(meta).
     */
    override fun getRoute(): List<RoutePoint> {
        val points = getOrder().routePoints.toList()

        val result = ArrayList<RoutePoint>()
        val tariff = getOrder().tariffs?.firstOrNull()

        points.forEachIndexed { index, point ->
            val pointMeta = tariff?.getRouteItem(index)

            if (pointMeta != null) {
                if (pointMeta.type == PointType.DELIVERY) {
                    pointMeta.subtitle = getOrder().deliveryInfo?.info

                    // The label is null when getAdditionalOptions returns null, and an empty
                    // string when every value is blank.
                    pointMeta.label = getAdditionalOptions(getOrder().services)
                        ?.filter { !it.value.isNullOrBlank() }
                        ?.joinToString("\r\n") { it.toString() }

                    result.add(RoutePoint(pointMeta))
                } else {
                    result.add(create(point, pointMeta))
                }
            } else {
                // Заглушки для точек
                result.add(create(point))
            }
        }

        return result
    }

    override fun getOrderDetails(): DeliveryInfo? {
        return orderInteractor.getOrderInfo()
    }

    override fun getTariffKinds(): List<TariffGroup>? {
        return tariffsInteractor.getTariffGroups(-1)
    }

    /**
     * Stores the current order under ORDER_OBJECT; it does not cancel calculateJob.
     */
    override fun stopPriceUpdates() {
        memoryCache.put("ORDER_OBJECT", getOrder())
    }

    /**
     * The time shown is read back from the stored order date through getScheduledDate, so the view
     * shows what parses back, not the raw arguments.
     */
    override fun setOrderTime(start: Calendar, date: Date?) {
        launch(Dispatchers.Default) {
            orderInteractor.setOrderTime(start, date)
            launchOnView(scope) { view -> view.showOrderTime(formatOrderTime(getScheduledDate())) }
        }
    }

    /**
     * A full address is stored with setPointAt and recalculated. A partial one is stored with
     * setPoint and shows suggestion progress without recalculating. The route is redrawn in both
     * cases, and suggestions also trigger the city check.
     */
    override fun setAddress(
        index: Int,
        routePointResponse: RoutePointResponse?,
        isSuggestion: Boolean,
        isFull: Boolean
    ) {
        launch(Dispatchers.Default) {
            if (isFull) {
                orderInteractor.setPointAt(index, routePointResponse)
                calculate()
            } else {
                orderInteractor.setPoint(index, routePointResponse)
                suggestAddressInteractor.showProgress()
            }

            // обновляем список точек
            refresh()

            if (isSuggestion) {
                checkFirstAddress(routePointResponse)
            }

            // Предлагаем ввести комментарий к точке, если он обязателен
            val isOptionEnabled = orderInteractor.isOptionEnabled(index)
            // Uses the route item's meetPointMeta.isRequired when every link exists; an explicit
            // false is kept. When any link is null, it is true only for index 0 with
            // AppUtils.isMaximBrand(). Example: index 0 with no tariff on that brand gives true,
            // while index 2 with no tariff gives false.
            val forceShowing = getOrder().tariffs?.firstOrNull()?.getRouteItem(index)?.meetPointMeta?.isRequired
                ?: (index == 0 && AppUtils.isMaximBrand())

            // The comment dialog opens only for partial addresses.
            if (!isFull && isOptionEnabled && forceShowing) {
                runWithView { view ->
                    view.showPointCommentDialog(index, true)
                }
            }
        }
    }

    override fun getExtraOptions(): List<OptionItem>? {
        return orderInteractor.getAllPoints()
    }

    /**
     * Ignores the list argument and redraws whatever payment the order now holds.
     */
    override fun onPaymentMethodsChanged(list: MutableList<PaymentMethod>?) {
        launchOnView(scope) { view -> view.setPaymentMethod(getOrder().payment) }
    }

    /**
     * Resolves the city from the coordinates and suggests a change when it differs from the
     * session city.
     */
    override fun onLocationReceived(location: Location) {
        launchOnView(scope) {
            val city = cityInteractor.getCityByCoordinates(
                null,
                location.latitude,
                location.longitude
            )
            if (city != null && city.cityId != authInteractor.currentSession.location.cityId) {
                authInteractor.suggestChangeCity(city, true)
            }
        }
    }

    // Форматирование времени поездки
    fun formatOrderTime(dateTimeOrder: Date?): String {
        // Вид времени, если это "как можно скорее"
        if (dateTimeOrder == null) return context?.getString(R.string.orderTimeNow) ?: ""

        // Holds the current instant. The zone is set from the active card before today's day is
        // read, so today and the order date are compared in the same zone. Example: an order at
        // 23:30 UTC seen through a UTC+3 card falls on the next day.
        val calendar = Calendar.getInstance(Locale.US)

        // Локализуем часовой пояс для дальнейшего форматирования
        authInteractor.activeCard?.timeZoneName?.let {
            calendar.timeZone = TimeZone.getTimeZone(it)
        }

        val today = calendar.get(Calendar.DAY_OF_YEAR)

        calendar.time = dateTimeOrder

        // если равно, то вернуть "СЕГОДНЯ"
        val day = if (calendar[Calendar.DAY_OF_YEAR] == today) {
            context?.getString(R.string.Today) ?: ""
        } else {
            AppRuntime.formatLocalizedDate(context, calendar)
        }

        // Combines the day text and the formatted time with orderTimeFmt; without a context the
        // result is "".
        return context?.let { it.getString(R.string.orderTimeFmt, day, AppUtils.formatTime(calendar, it)) }
            ?: ""
    }

    /**
     * Delegates on every call, so two calls can see different states if the order changes between
     * them.
     */
    override fun getOrder(): Order = orderInteractor.getOrder()

    /**
     * A null or blank date gives null, which formatOrderTime shows as the "now" text. The card's
     * time zone is applied to the formatter before parsing, and any parse failure becomes null
     * through runCatching.
     */
    override fun getScheduledDate(): Date? {
        return getOrder().date?.takeIf { it.isNotBlank() }?.let {
            runCatching {
                DateTimeFormats.dateTimeFormat
                    .apply {
                        authInteractor.activeCard?.timeZoneName?.let {
                            timeZone = TimeZone.getTimeZone(it)
                        }
                    }
                    .parse(getOrder().date ?: "")
            }.getOrNull()
        }
    }

    /**
     * Returns null outside simple mode or when there is no delivery info; otherwise a name and
     * phone pair for the chosen side.
     */
    override fun getMeetPointHints(isSender: Boolean): Pair<String?, String?>? {
        if (!isSimpleMode()) return null

        return orderInteractor.getOrderInfo()?.let { deliveryInfo ->
            if (isSender) {
                Pair(deliveryInfo.senderName, deliveryInfo.senderPhone)
            } else {
                Pair(deliveryInfo.recipientName, deliveryInfo.recipientPhone)
            }
        }
    }

    /**
     * Goes through the same setDriverName setter that setOtherPhone uses.
     */
    override fun setDeliveryComment(comment: String?) {
        orderInteractor.setDriverName(comment)
    }

    /**
     * Stored through setPromoCode; reloadOptions passes the cached COMMENT value here.
     */
    override fun setAdditionalInfo(info: String?) {
        orderInteractor.setPromoCode(info)
    }

    override fun createOrder() {
        if (makeOrderJob?.isActive == true) return

        // Any uncaught exception in the submission reports error -1 and switches the view to
        // CANCELLED.
        makeOrderJob = launch(Dispatchers.Default + CoroutineExceptionHandler { _, _ ->
            orderAnalytics.onOrderError(-1)
            launchOnView(scope) { view -> view.onChangeOrderState(OrderState.CANCELLED) }
        }) {
            val status = orderInteractor.loadOrder()
            when (status) {
                ErrorCode.OK -> {
                    runWithView { view -> view.onChangeOrderState(OrderState.CREATING) }
                }

                ErrorCode.NEED_TO_PAY -> {
                    // A missing payment counts as "Cash". Only "GooglePay" opens the payment flow,
                    // so other types get no prompt here.
                    val paymentType = orderInteractor.getOrder().payment?.typeLabel ?: "Cash"
                    if (paymentType == "GooglePay") {
                        runWithView { view ->
                            view.onChangeOrderState(OrderState.CREATING)
                            view.startPayment(paymentType, getCurrentCountry())
                        }
                    }
                }

                // selectedPoint pairs an index with its metadata. For index 0, missing metadata
                // opens a dialog and a blank label shows a snack naming the point; metadata with a
                // label shows nothing. For index 1 a snack always shows, with a null message when
                // the label is set. Any other index shows the departure message.
                ErrorCode.POINT_EMPTY -> {
                    val point = orderInteractor.selectedPoint
                    if (point != null) {
                        when (point.first) {
                            // Пункт отправления
                            0 -> runWithView { view ->
                                val meta = point.second
                                if (meta == null) {
                                    view.showDialog(109, context?.getString(R.string.SelectPointOfDepartureMsg))
                                } else if (meta.label.isNullOrBlank()) {
                                    val message = context?.getString(
                                        R.string.SelectPoint,
                                        point.second?.title!!.lowercase(Locale.getDefault())
                                    )
                                    view.showSnack(message)
                                }
                            }

                            // Пункт назначения
                            1 -> runWithView { view ->
                                val meta = point.second
                                var message: String? = null
                                if (meta == null) {
                                    message = context?.getString(R.string.SelectDestinationMsg)
                                } else if (meta.label.isNullOrBlank()) {
                                    message = context?.getString(
                                        R.string.SelectPoint,
                                        point.second?.title!!.lowercase(Locale.getDefault())
                                    )
                                }
                                view.showSnack(message)
                            }

                            else -> runWithView { view ->
                                view.showSnack(context?.getString(R.string.SelectPointOfDepartureMsg))
                            }
                        }
                    }
                }

                ErrorCode.POINT_COMMENT_EMPTY -> {
                    // Показываем диалог ввода комментария для первой точки без обязательного комментария
                    runWithView { view ->
                        val order = orderInteractor.getOrder()
                        // A required point with no matching order point also counts as blank,
                        // because getOrNull yields null.
                        order.tariffs?.firstOrNull()?.routeMeta?.points?.forEachIndexed { index, meta ->
                            if (meta.meetPointMeta?.isRequired == true) {
                                if (order.routePoints.getOrNull(index)?.comment.isNullOrBlank()) {
                                    view.showPointCommentDialog(index)
                                    return@runWithView
                                }
                            }
                        }
                    }
                }

                ErrorCode.TARIFF_NOT_SET -> {
                    runWithView { view -> view.showSnack(context?.getString(R.string.SelectTariffMsg)) }
                }

                ErrorCode.OTHER_PHONE_INVALID -> {
                    runWithView { view ->
                        val message = context?.getString(R.string.enter_valid_phone)
                        view.showSnack(message)
                    }
                }

                ErrorCode.ORDER_COMMENT_EMPTY -> {
                    runWithView { view -> view.showDialog(101) }
                }

                ErrorCode.SUGGEST_OPTION -> {
                    runWithView { view -> view.showDialog(108) }
                }

                ErrorCode.REQUIRED_OPTION -> {
                    runWithView { view ->
                        orderInteractor.getCurrentPoints().firstOrNull()?.let {
                            view.showSnack(it.remark)
                        }
                    }
                }

                ErrorCode.INVALID_VALUE_OPTIONS -> {
                    runWithView { view ->
                        orderInteractor.getOrderPoints()?.firstOrNull()?.let {
                            // Only the first order point is validated for the message, and context
                            // must be non-null here.
                            view.showSnack(it.getValidationError(context!!))
                        }
                    }
                }

                else -> Unit
            }

            // Every code except OK, NEED_TO_PAY included, is logged and ends this run. A Google
            // Pay order continues only through onGooglePayData, and codes in the else branch are
            // logged with no prompt.
            if (status != ErrorCode.OK) {
                orderAnalytics.onOrderError(status.error)
                return@launch
            }

            val result = orderInteractor.saveOrderState(status)
            // A null result or a failed save reports -1, cancels and shows the result's message,
            // if any.
            if (result == null || !result.isSuccess) {
                orderAnalytics.onOrderError(-1)
                runWithView { view ->
                    view.onChangeOrderState(OrderState.CANCELLED)
                    view.showSnack(result?.message)
                }
                return@launch
            }

            // The trip is fetched only when an id came back. The order is cloned before clearOrder
            // so the reported order survives the reset, and orderId becomes -1 without an id.
            val trip = result.itemId?.let { tripsInteractor.getTrip(it, true) }
            val order = orderInteractor.getOrder().clone()
            order.orderId = result.itemId ?: -1L

            orderInteractor.clearOrder()

            suggestAddressInteractor.hideProgress()
            // trip may be null when no id came back.
            runWithView { view -> view.onChangeOrderState(OrderState.CREATED, order, trip) }
        }
    }

    /**
     * The token is stored through setDriverComment.
     */
    fun setPaymentToken(paymentToken: String?) {
        orderInteractor.setDriverComment(paymentToken)
    }

    /**
     * A non-blank token is stored and createOrder runs again; a blank token switches the view to
     * CANCELLED.
     */
    override fun onGooglePayData(paymentData: PaymentData) {
        val payToken = paymentData.getToken()
        if (payToken.isNotBlank()) {
            setPaymentToken(payToken)
            createOrder()
        } else {
            launchOnView(scope) { view -> view.onChangeOrderState(OrderState.CANCELLED) }
        }
    }

    /**
     * True only when the first selected tariff is a courier; false with no tariff.
     */
    override fun isHouseRequired(): Boolean {
        return getOrder().tariffs?.firstOrNull()?.isCourier ?: false
    }

    override fun setMeetPoint(index: Int, meetPoint: String?) {
        orderInteractor.setPointTitle(index, meetPoint)
        // Recalculates unconditionally, unlike setExtraOptions.
        calculate()
    }

    /**
     * Saves the method id (0 for null) and type label under "method" and "method_type", then sets
     * the method on the order and redraws it.
     */
    override fun setPaymentMethod(paymentMethod: PaymentMethod?) {
        launch(Dispatchers.Default) {
            context?.getSharedPreferences("priravik", Context.MODE_PRIVATE)
                ?.edit()
                ?.apply {
                    putInt(
                        "method",
                        paymentMethod?.id ?: 0
                    )
                    putString(
                        "method_type",
                        paymentMethod?.typeLabel
                    )
                    apply()
                }
            orderInteractor.setPaymentMethod(paymentMethod)
            runWithView { view -> view.setPaymentMethod(getOrder().payment) }
        }
    }

    override fun onAction(address: RoutePointResponse) {
        firstLocationReceiver.addListener(this)
        // Устанавливаем первый адрес и делаем запрос
        val index = orderInteractor.getOrderStatus()
        // Treated as a full suggested address, so it triggers recalculation and the city check.
        setAddress(index, address, true, true)
        launchOnView(scope) { view -> view.setProgress(false, index) }
    }

    /**
     * Runs the country lookup on Dispatchers.Default; the NEED_TO_PAY path passes the result to
     * startPayment.
     */
    suspend fun getCurrentCountry(): Country? {
        return withContext(Dispatchers.Default) {
            cityInteractor.getCurrentCountry()
        }
    }
}
