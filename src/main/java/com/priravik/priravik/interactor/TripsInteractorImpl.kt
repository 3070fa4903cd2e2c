/*
 * Keeps a locally stored list of trips in step with the server, runs server calls on the IO
 * dispatcher, and pushes the refreshed list to registered listeners. Most writes go through
 * saveRoutes, which either merges the given trips into the stored ones or replaces them for the
 * user's city. The stored list is then re-read through getRoutes, which enriches each trip and
 * copies the list into the debug cache. notifyTripsUpdatesListeners then hands it to every
 * listener on Dispatchers.Default. Registering a background listener starts a polling loop that
 * calls getTrips(true) every 10 seconds until no background listener is left, with the listeners
 * map serving as the lock for the polling state. A registered error handler drops an active trip
 * from the store when a trip-related request fails with 404.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.api.Action
import com.priravik.priravik.api.ActionHandlerManager
import com.priravik.priravik.api.ActionRelation
import com.priravik.priravik.api.ErrorHandler
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.cache.memory.DebugStore
import com.priravik.priravik.feature.receivers.NetworkManager
import com.priravik.priravik.model.ApiResponse
import com.priravik.priravik.model.CalculateResponse
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.model.MessageItem
import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.model.ParamsProvider
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.TrackOrder
import com.priravik.priravik.model.ride.Status2
import com.priravik.priravik.repository.TripsLocalStore
import com.priravik.priravik.repository.UserDataRepository
import com.priravik.priravik.repository.helper.DataHelper
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * actionHandlerManager is used only in init to register the 404 handler and is not kept as a
 * field.
 */
class TripsInteractorImpl(
    private val serverApi: PriravikApi,
    actionHandlerManager: ActionHandlerManager,
    private val settingsInteractor: AppSettingsInteractor,
    private val webSocketInteractor: WebSocketInteractor,
    private val authDataRepository: UserDataRepository,
    private val repository: TripsLocalStore,
    private val networkManager: NetworkManager,
    private val memoryCache: DebugStore
): TripRepository {

    /**
     * getTripIds returns this same mutable list, so callers share it; this class itself never adds
     * to it.
     */
    private val tripIds = ArrayList<Long>()
    /**
     * Maps an order id to the phones (or types) already sent for that order; every access
     * synchronizes on this map.
     */
    private val tripNotifications = LinkedHashMap<Long, MutableList<String>>()

    init {
        // The handler is registered together with Dispatchers.IO and captures this instance, so it
        // can use the store and notify listeners.
        actionHandlerManager.register(object : ErrorHandler{
            override fun onRequestFailed(
                action: Action,
                params: Map<String, String>,
                errorCode: Int?,
                errorData: Any?,
                error: Throwable?
            ): Boolean {
                // Only trip-related actions that fail with 404 are handled, and the "orderId"
                // parameter wins over "id"; a non-numeric value throws inside runCatching and the
                // failure is simply ignored.
                if (action.relations.contains(ActionRelation.TRIP) && errorCode == 404) {
                    (params["orderId"] ?: params["id"])?.let { orderIdStr ->
                        runCatching {
                            val orderId = orderIdStr.toLong()
                            val trip = getRoute(orderId)
                            // The trip is dropped only if the stored copy is still active
                            // according to DataHelper.getActiveRides; finished trips stay in the
                            // store.
                            if (trip != null && DataHelper.getActiveRides(listOf(trip)).isNotEmpty()) {
                                removeCachedTrip(trip.id)
                                notifyTripsChanged()
                            }
                        }
                    }
                }

                // Returns true for every failure, including ones this handler did nothing about.
                return true
            }
        }, Dispatchers.IO)
    }

    override suspend fun pay2DriverPaid(id: Long): ApiResponse? {
        return withContext(Dispatchers.IO) {
            serverApi.sendOrderPaid(id)
        }
    }

    override suspend fun addWaitTime(id: Long): ApiResponse? {
        return withContext(Dispatchers.IO) {
            // On a successful response, the stored trip's extendWaitTimeEx is reset to 0 and
            // merged back; saveRoutes already notifies, so listeners receive two updates.
            serverApi.addWaitTime(id)?.also {
                if (it.isSuccess) {
                    getRoute(id)?.also { route ->
                        route.extendWaitTimeEx = 0L
                        saveRoutes(listOf(route), reloadIfNeeded = true)
                        notifyTripsUpdatesListeners(getRoutes())
                    }
                }
            }
        }
    }

    /**
     * Mutates the given route in place; only the first tariff is consulted, and a null route does
     * nothing.
     */
    override fun prepareRoute(route: Status2?, tariffs: List<PriceInfo>?, isCurrentTrip: Boolean) {
        route?.run {
            val availableTariff = tariffs?.firstOrNull()
            val maxRoutePointsCount =
                availableTariff?.routeMeta?.maxPoints ?: Int.MAX_VALUE
            // Without tariff metadata the maximum is unbounded and the fixed point count defaults
            // to 2.
            val pointsCount = availableTariff?.routeMeta?.points?.size ?: 2
            // Trims the route down to the allowed number of points, keeping the first ones
            if (isCurrentTrip) {
                if (routeEx.size > maxRoutePointsCount) {
                    // Keeps the first pointsCount points and, if the maximum allows more, appends
                    // points from pointsCount up to but excluding the last one in reverse order.
                    // The last point is dropped: with points p0..p6, pointsCount 2 and maximum 5,
                    // the result is p0,p1,p5,p4,p3,p2.
                    val newRoute = routeEx.subList(0, pointsCount)
                        .toMutableList<RoutePointResponse?>()
                    if (maxRoutePointsCount > pointsCount) {
                        newRoute.addAll(
                            routeEx.subList(pointsCount, routeEx.lastIndex).asReversed()
                        )
                    }
                    this.routeEx = newRoute as ArrayList<RoutePointResponse?>
                }
            }
            var appendPoint = false
            val points = availableTariff?.routeMeta?.points
            if (points != null) {
                // Pads with null slots up to the tariff's point count; a null slot stands for a
                // point still to be filled.
                while (routeEx.size < points.size) {
                    this.routeEx.add(null)
                }
                // One extra empty slot is added only when every slot is filled, the route is below
                // the maximum and the edit options allow additional points. For example, with 2
                // tariff points, a maximum of 4 and route [a,b], the result is [a,b,null].
                appendPoint = points.size < maxRoutePointsCount
                        && !routeEx.contains(null) && routeEx.size < maxRoutePointsCount
                        && editOptions?.additionalPoints == true
            } else {
                when {
                    routeEx.size < 2 -> {
                        // Without tariff points, the route is padded to at least two slots: []
                        // becomes [null,null] and [a] becomes [a,null].
                        while (routeEx.size <= 1) {
                            this.routeEx.add(null)
                        }
                    }
                    else -> {
                        appendPoint = !routeEx.contains(null) && routeEx.size < maxRoutePointsCount
                                && editOptions?.additionalPoints == true
                    }
                }
            }
            if (appendPoint) {
                this.routeEx.add(null)
            }
        }
    }

    override suspend fun callTo(orderId: Long, phone: String, text: String): ApiResponse? = withContext(Dispatchers.IO) {
        serverApi.callTo(orderId, phone, text)
    }

    override suspend fun saveTripNote(orderId: Long, phone: String): Unit = withContext(Dispatchers.IO) {
        // The phone is recorded before sending, so a repeated call for the same order and phone
        // sends nothing.
        synchronized(tripNotifications) {
            val notifications = tripNotifications[orderId]
            if (notifications != null) {
                if (notifications.contains(phone)) {
                    // Exits the whole withContext block, so no request is launched for an already
                    // recorded phone.
                    return@withContext
                } else {
                    notifications.add(phone)
                }
            } else {
                tripNotifications[orderId] = mutableListOf(phone)
            }

            // Fire-and-forget. Errors from sendNotify are swallowed by SilentExceptionHandler,
            // and the phone stays recorded as sent even if the request fails.
            GlobalScope.launch(context = SilentExceptionHandler()) {
                serverApi.sendNotify(orderId, phone)
            }
        }
    }

    /**
     * Set to true by the first getTrips call; nothing in this class sets it back to false.
     */
    private var tripsLoading = false
    override suspend fun getTrips(isNetworkEnable: Boolean): List<Status2> = withContext(Dispatchers.IO) {
        val cityId = authDataRepository.user.location.cityId
        // Refreshes each active trip in the user's city through getTrip with the network flag on.
        // This step is skipped once tripsLoading is set while the socket is connected or the
        // caller reports no network.
        if (!(tripsLoading && (webSocketInteractor.isConnected() || !isNetworkEnable))) {
            tripsLoading = true
            val activeTrips = DataHelper.getActiveTrips(getRoutes(), cityId, false)
            activeTrips.forEach {
                getTrip(it.id, true) // handled into getTrip
            }
        }
        var hasError = false
        // The full list is fetched only when the socket is disconnected and the caller reports
        // network; otherwise the stored list is returned and re-saved.
        val loadFromServer = (webSocketInteractor.isConnected() || !isNetworkEnable).not()
        val result = if (loadFromServer) {
            // Stored trips whose cityId differs from the user's city are kept aside and merged
            // with the server list.
            val tripsFromOtherCities = arrayListOf<Status2>()
            getRoutes().forEach {
                if (it.cityId != cityId) {
                    tripsFromOtherCities.add(it)
                }
            }

            // A null response is turned into an exception, so both null and failure set hasError
            // and yield an empty server list.
            val tripsFromSelectedCites = try {
                serverApi.getStatuses()?.map { status2 ->
                    status2.also { enrichTrip(it) }
                } ?: throw Exception()
            } catch (e: Throwable) {
                hasError = true
                listOf<Status2>()
            }
            mergeTripLists(tripsFromOtherCities, tripsFromSelectedCites)
        } else {
            getRoutes()
        }.also {
            // On error, the result (other-city trips only) is merged into the stored trips instead
            // of replacing them, so the current city's stored trips survive a failed fetch; on
            // success the list is saved for the user's city.
            saveRoutes(it, hasError)
        }
        return@withContext result
    }

    override fun setTripState(orderId: Long?, trackOrder: TrackOrder?) {
        // Null order id or details make this a no-op.
        if (orderId == null || trackOrder == null) return
        getRouteById(orderId)?.run {
            val routeEx = this.calcRoad
            // A stored calculated road is carried over when the new details have none, so a
            // tracking update without a road keeps the earlier one.
            if (!routeEx.isNullOrEmpty() && trackOrder.calcRoad.isNullOrEmpty()) {
                trackOrder.calcRoad = this.calcRoad
            }
        }
        trackOrder.orderId = orderId
        repository.saveTripDetails(trackOrder)
    }

    override suspend fun getTripDetails(id: Long, modifier: ((TrackOrder?) -> TrackOrder?)?): TrackOrder? = withContext(Dispatchers.IO) {
        // The optional modifier sees the raw server response before it is stored, and its result
        // is what gets stored and returned.
        val orderState = serverApi.trackOrder(id).let { if (modifier != null) modifier.invoke(it) else it }
        setTripState(id, orderState)

        return@withContext orderState
    }

    override fun setTripComment(orderId: Long, type: String) {
        // Uses the same lock as saveTripNote, so clearing and recording cannot interleave.
        synchronized(tripNotifications) {
            tripNotifications[orderId]?.let { notifications ->
                if (notifications.contains(type)) {
                    // The entry is cleared only when the reported type matches one already
                    // recorded, which lets saveTripNote send for that order again.
                    tripNotifications.remove(orderId)
                }
            }
        }
    }

    override fun hasPendingTrips(): Boolean {
        // True only while the socket is connected and at least one listener, background or not, is
        // registered.
        return webSocketInteractor.isConnected() && listeners.isNotEmpty()
    }

    /**
     * Each call reads the store again, enriches every trip and overwrites the "Trips" entry in the
     * debug cache with a copy; a null store result gives an empty list.
     */
    override fun getRoutes(): List<Status2> {
        return mutableListOf<Status2>().also {
            it.addAll(repository.getTrips()?.map { status2 ->
                status2.also { enrichTrip(it) }
            } ?: listOf())
            memoryCache.put("Trips", it.toMutableList())
        }
    }

    override fun getTripIds(): MutableList<Long> = tripIds

    override fun isTripsObserverRegistered(listener: TripsUpdateListener): Boolean =  listeners.containsKey(listener)

    /**
     * Returns the enriched Status2 summary, while getRouteById returns the stored TrackOrder
     * details.
     */
    override fun getRoute(id: Long): Status2? = repository.getTrip(id)?.also { enrichTrip(it) }

    override fun getRouteById(id: Long?): TrackOrder? = repository.getTripDetails(id)

    private var tripsUpdatesJob: Job? = null

    /**
     * True while a polling loop is meant to keep running; it is read and written only under the
     * listeners lock.
     */
    private var updatesScheduled = false

    private val tripsUpdatesRunnable = TripsUpdatesRunnable()

    /**
     * The value is the background flag given at registration; only listeners with true keep the
     * polling loop alive.
     */
    private val listeners = LinkedHashMap<TripsUpdateListener, Boolean>()

    /**
     * @param listener listener to notify about model updates
     */
    override fun addTripsUpdatesObserver(listener: TripsUpdateListener, background: Boolean) {
        synchronized(listeners) {
            // Re-adding a listener overwrites its flag; startTripsUpdates does nothing if polling
            // is already scheduled.
            listeners[listener] = background
            startTripsUpdates()
        }
    }

    override fun removeTripsUpdatesObserver(listener: TripsUpdateListener) {
        synchronized(listeners) {
            listeners.remove(listener)
            // Polling stops only once no background listener remains.
            stopUpdatesIfIdle()
        }
    }

    fun listenerCount() = listeners.size

    /**
     * Returns the markerGravityRadius setting, or null when settings are absent.
     */
    override fun getTripCount(): Int? = settingsInteractor.settings?.markerGravityRadius

    /**
     * With reloadIfNeeded, the given trips are merged into the stored ones: stored order is kept,
     * trips with matching ids are replaced and new trips are inserted. Without it, the given list
     * is saved for the user's city. Listeners are notified in both cases.
     */
    override fun saveRoutes(routes: List<Status2>, reloadIfNeeded: Boolean) {
        if(reloadIfNeeded){
            val currentRoutes = getRoutes()
            val orders = mergeTripLists(currentRoutes, routes)
            repository.saveTrips(orders)
        }else{
            repository.saveTrips(
                routes,
                cityId = authDataRepository.user.location.cityId
            )
        }
        notifyTripsUpdatesListeners(getRoutes())
    }

    override suspend fun sendComingOut(id: Long): Boolean {
        return withContext(Dispatchers.IO) {
            val tripDetails = serverApi.clientGoOut(id)

            tripDetails?.takeIf { it.isSuccess }?.run {
                getRoute(id)?.also { route ->
                    route.statusCode = "WAIT_CLIENT"
                    saveRoutes(listOf(route), reloadIfNeeded = true)
                    notifyTripsUpdatesListeners(getRoutes())
                }
                // Returns true for any successful response, even when the trip is not in the
                // store.
                true
            } ?: false
        }
    }

    override suspend fun deleteTrip(id: Long): Boolean {
        return withContext(Dispatchers.IO) {
            val tripDetails = serverApi.deleteFromHistory(id)

            tripDetails?.takeIf { it.isSuccess }?.run {
                removeCachedTrip(id)
                notifyTripsUpdatesListeners(getRoutes())
                true
            } ?: false
        }
    }

    override suspend fun saveOrder(params: ParamsProvider): ApiResponse? {
        return withContext(Dispatchers.IO) {
            serverApi.editOrder(params)
        }
    }

    override suspend fun setServices(id: Long, services: List<OptionItem>): ApiResponse? {
        return withContext(Dispatchers.IO) {
            serverApi.setServices(id, services)
        }
    }

    override suspend fun sendReceipt(id: Long, email:String): MessageItem? {
        return withContext(Dispatchers.IO) {
            serverApi.sendReceipt(id, email)
        }
    }

    override suspend fun cancelTrip(id: Long, text: String?, paymentMethod: KeyValue?): ApiResponse? {
        return withContext(Dispatchers.IO) {
            serverApi.cancelOrder(id, text, paymentMethod)?.also {
                if (it.isSuccess) {
                    getRoute(id)?.let { route ->
                        saveRoutes(listOf(route), reloadIfNeeded = true)
                        notifyTripsUpdatesListeners(getRoutes())
                    }
                }
            }
        }
    }

    override suspend fun calculateTrip(params: ParamsProvider): CalculateResponse? {
        return  withContext(Dispatchers.IO) {
            serverApi.calculate(params)
        }
    }

    override suspend fun reviewTrip(id: Long, rating: Boolean, rate: Set<String>?, comment: String?): ApiResponse? {
        return withContext(Dispatchers.IO) {
            serverApi.saveOrderReview(id, rating, rate, comment)
        }
    }

    override fun removeTrip(id: Long) {
        removeCachedTrip(id)
        notifyTripsUpdatesListeners(getRoutes())
    }

    fun notifyTripsChanged() {
        notifyTripsUpdatesListeners(getRoutes())
    }

    override suspend fun getTrip(id: Long, isNetworkAvailable: Boolean): Status2? = withContext(Dispatchers.IO) {
        if(isNetworkAvailable) {
            // The device's real network state is checked, so a null server response deletes the
            // cached trip only when the device is online; offline failures keep it.
            val isAvailable = networkManager.isNetworkAvailable()
            (serverApi.getStatus(id)?.also { status2 ->
                saveRoutes(listOf(status2), reloadIfNeeded = true)
            } ?: run {
                if (isAvailable) {
                    removeCachedTrip(id)
                }
                null
            })?.also {
                enrichTrip(it)
            }
        }else{
            // Without the network flag, the stored trip is returned with no server call.
            getRoute(id)
        }
    }

    private fun startTripsUpdates() {
        synchronized(listeners) {
            // Starts a loop only if some background listener exists and none is scheduled; any
            // leftover job is cancelled first.
            if (listeners.filter { it.value }.isNotEmpty() && !updatesScheduled) {
                updatesScheduled = true
                tripsUpdatesJob?.cancel()
                tripsUpdatesJob = GlobalScope.launch {
                    tripsUpdatesRunnable.run()
                }
            }
        }
    }

    private fun stopUpdatesIfIdle() {
        synchronized(listeners) {
            if (listeners.filter { it.value }.isEmpty()) {
                tripsUpdatesJob?.cancel()
                updatesScheduled = false
            }
        }
    }

    /**
     * Mutates the trip in place, attaching the current location's local and server timestamps and
     * the arrival time limit, which is 0 when settings are absent.
     */
    private fun enrichTrip(trip: Status2) : Status2{
        val startTimeStamp = authDataRepository.getCurrentLocation()?.localTimestamp
        val driverArrivalTimeStamp = authDataRepository.getCurrentLocation()?.serverTimeStamp
        val driverTimeLimit = settingsInteractor.settings?.arrivalDriverTimeLimit ?: 0

        trip.externalOptions = Status2.ExternalOptions(startTimeStamp, driverArrivalTimeStamp, driverTimeLimit)
        return trip
    }

    private fun removeCachedTrip(id: Long){
        if (repository.deleteTrip(id)) {
            // The re-read refreshes the debug cache after a successful delete; listeners are not
            // notified here.
            getRoutes()
        }
    }

    /**
     * Example: list1 [A1,B1,C1 closed] and list2 [B2,D2] give [A1,B2,C1], then D2, which is in
     * list2 only, goes before the first closed trip: [A1,B2,D2,C1]. With no closed trip,
     * list2-only trips go at the end. If either list is null, a copy of the other is returned.
     */
    private fun mergeTripLists(list1: List<Status2>?, list2: List<Status2>?): List<Status2>{
        val trips = arrayListOf<Status2>()
        if (list1 != null && list2 != null) {
            list1.forEach {
                var found = false
                for (trip in list2) {
                    if (it.id == trip.id) {
                        trips.add(trip)
                        found = true
                        break
                    }
                }
                if (!found) {
                    trips.add(it)
                }
            }

            val cancelledTrips = arrayListOf<Status2>()
            list2.forEach {
                var isUpdated = false
                trips.forEach { trip ->
                    if (trip.id == it.id) {
                        isUpdated = true
                        // This only skips to the next element of the inner forEach; the scan goes
                        // on, but the result is the same.
                        return@forEach
                    }
                }
                if (!isUpdated) {
                    cancelledTrips.add(it)
                }
            }

            if (cancelledTrips.isNotEmpty()) {
                for (index in 0 until trips.size) {
                    if (trips[index].isClosed) {
                        trips.addAll(index, cancelledTrips)
                        return trips
                    }
                }
                trips.addAll(cancelledTrips)
            }

            return trips
        } else {
            trips.addAll(list1 ?: list2 ?: listOf())
            return trips
        }
    }

    /**
     * Each run starts a fresh IO coroutine that calls getTrips(true) and then, while polling is
     * still scheduled, launches a child that waits 10 seconds and runs again. That child is stored
     * in tripsUpdatesJob, so cancelling it stops the next round.
     */
    private inner class TripsUpdatesRunnable : Runnable {

        override fun run() {
            GlobalScope.launch(Dispatchers.IO + TripsUpdatesErrorHandler(this)) {
                getTrips(true)
                synchronized(listeners) {
                    if (updatesScheduled) {
                        tripsUpdatesJob?.cancel()
                        tripsUpdatesJob = launch(Dispatchers.IO) {
                            delay(10000)
                            run()
                        }
                    }
                }
            }
        }
    }

    /**
     * Catches a failure of a polling round; while polling is still scheduled, it retries the
     * runnable after 10 seconds in a new coroutine.
     */
    private inner class TripsUpdatesErrorHandler(
        private val runnable: TripsUpdatesRunnable
    ) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            synchronized(listeners) {
                if (updatesScheduled) {
                    tripsUpdatesJob?.cancel()
                    tripsUpdatesJob = GlobalScope.launch {
                        delay(10000)
                        runnable.run()
                    }
                }
            }
        }
    }

    /**
     * Drops every exception; used for listener notification.
     */
    private class IgnoreErrorsHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {

        }
    }

    /**
     * Drops every exception; used for the fire-and-forget notify request.
     */
    private class SilentExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {

        }
    }

    /**
     * Each listener gets its own copy of the list on Dispatchers.Default, under the listeners
     * lock. An exception from one listener ends the loop for the rest and is dropped by
     * IgnoreErrorsHandler.
     */
    private fun notifyTripsUpdatesListeners(trips: List<Status2>) {
        GlobalScope.launch(context = Dispatchers.Default + IgnoreErrorsHandler()) {
            synchronized(listeners) {
                listeners.forEach { listener ->
                    listener.key.onTripsUpdated(trips.toList())
                }
            }
        }
    }

    companion object {

        @JvmStatic
        fun deleteCachedTrip(interactor: TripRepository, orderId: Long) {
            GlobalScope.launch(context = Dispatchers.Default + StackTraceExceptionHandler()) {
                interactor.removeTrip(orderId)
            }
        }

        private class StackTraceExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                exception.printStackTrace()
            }
        }
    }
}
