/*
 * Drives a trip details screen: it holds the current order in `trip`, pushes it to the view, and
 * runs the user's actions against the trip, favourites, payment, auction, feedback and contact
 * interactors. `init` works out the ride id from the launching Intent and fills `trip` from the
 * in-memory "Trips" list or from the repository. Every new order goes through `updateTrip` and
 * then `handleTrip`, which redraws the screen and decides which panels and dialogs to show. Most
 * actions run on `Dispatchers.IO` and hand their result back through `runWithView` or
 * `launchOnView`. `startViewingTrip` and `stopViewingTrip` register and remove this presenter with
 * the picture cache, offer and trip-update sources, so they must be called in pairs.
 */
package com.priravik.priravik.feature.trip

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.os.Parcelable
import com.priravik.priravik.cache.CacheType
import com.priravik.priravik.cache.PictureCache
import com.priravik.priravik.cache.memory.DebugStore
import com.priravik.priravik.interactor.AuctionInteractor
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.CityInteractor
import com.priravik.priravik.interactor.EventTracker
import com.priravik.priravik.interactor.FavoritesInteractor
import com.priravik.priravik.interactor.FeedbackInteractor
import com.priravik.priravik.interactor.PaymentMethodsInteractor
import com.priravik.priravik.interactor.ReminderDao
import com.priravik.priravik.interactor.TariffsInteractor
import com.priravik.priravik.interactor.TripRepository
import com.priravik.priravik.interactor.TripsUpdateListener
import com.priravik.priravik.interactor.UniversalDialogCallback
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.model.DeliveryInfo
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.AlertLevels
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.Template
import com.priravik.priravik.model.TrackOrder
import com.priravik.priravik.user.auction.AuctionOffer
import com.priravik.priravik.model.ride.ServicesDialog
import com.priravik.priravik.model.ride.Status2
import com.priravik.priravik.click.RefreshListener
import com.priravik.priravik.feature.core.ContextHost
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.utils.AppRuntime
import com.priravik.priravik.view.asWeakReference
import com.priravik.priravik.view.stripHtml
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The same view is passed to `Presenter` both wrapped by `asWeakReference` and directly. The
 * listener interfaces let the presenter register itself in `startViewingTrip`: with `pictureCache`
 * for `onRefresh`, with the offers source, and with the trip-update observers for
 * `onTripsUpdated`.
 */
class TripPresenterImpl(
    internal val tripsInteractor: TripRepository,
    internal val favoritesInteractor: FavoritesInteractor,
    internal val paymentsInteractor: PaymentMethodsInteractor,
    private val navigateInteractor: EventTracker,
    private val authInteractor: AuthInteractor,
    private val feedbackInteractor: FeedbackInteractor,
    private val auctionInteractor: AuctionInteractor,
    private val callContactsInteractor: ReminderDao,
    private val cityInteractor: CityInteractor,
    private val pictureCache: PictureCache,
    internal val tariffsInteractor: TariffsInteractor,
    private val memoryCache: DebugStore,
    tripView: TripView2
) : Presenter<TripView2>(tripView.asWeakReference(), tripView), TripView, UniversalDialogCallback, RefreshListener, TripsUpdateListener {

    /**
     * Only `updateTrip` replaces this value. It stays null until a load succeeds. Methods that use
     * `trip!!` (`sendReceipt`, `setServices`, `hideTrip`, `isTripHidden`, `createFavorite`,
     * `loadSosContacts`, `loadCallContacts`, `pay2DriverPaid`) expect the trip to be loaded first.
     */
    override var trip: Status2? = null
        private set
    /**
     * `confirmArrival` sets this job and `cancelTrip` sets `rideJob`. `handleTrip` holds back the
     * extend-wait-time dialog while either of them is active.
     */
    private var loadJob: Job? = null
    private var rideJob: Job? = null
    /**
     * Set by `init` and kept afterwards, so a later `init` with non-Intent args reuses the same
     * ride id instead of resolving it again.
     */
    private var rideId: Long? = null
    /**
     * Holds the last known driver heading. `updateDriverLocation` or `init` writes it from IO
     * coroutines, and it is applied to every freshly loaded track order in `loadTrackOrder` and
     * `startViewingTrip`.
     */
    @Volatile
    private var driverBearing: Double? = null
    /**
     * True while a new destination is being saved.
     */
    @Volatile
    internal var destSaving = false
    /**
     * Holds the tags recorded through `showMessage`. `showPopupMessages` checks it for
     * "ReviewPanel", "ReviewedPanel", "DestAddressPanel" and for the text of an alert message, so
     * each of these is shown only until it is recorded.
     */
    internal val shownPanels: MutableSet<String> = HashSet()
    /**
     * Holds the session location captured when the presenter is built. `backToCity` and `editTrip`
     * compare the current session or the trip city against this city id.
     */
    private val cityState = authInteractor.currentSession.location

    override val routeEx: Int
        get() = trip?.routeEx?.size ?: 0

    /**
     * The contact is built only when the first tariff from `getCarInfo` is a courier tariff and
     * both the sender name and phone are non-blank. The result is "name, formatted phone"; in
     * every other case it is null.
     */
    private fun getSenderContact(): String? {
        val carInfo = getCarInfo()
        if (carInfo != null && carInfo.isCourier) {
            val deliveryInfo = trip?.deliveryInfo
            if (deliveryInfo != null && !deliveryInfo.senderName.isNullOrBlank() && !deliveryInfo.senderPhone.isNullOrBlank()) {
                val phone = cityInteractor.getPhoneFormatter().format(deliveryInfo.senderPhone!!)
                return deliveryInfo.senderName + ", " + phone
            }
        }
        return null
    }

    /**
     * Same rules as `getSenderContact`, but it uses the recipient name and phone of the delivery
     * info.
     */
    private fun getReceiverContact(): String? {
        val carInfo = getCarInfo()
        if (carInfo != null && carInfo.isCourier) {
            val deliveryInfo = trip?.deliveryInfo
            if (deliveryInfo != null && !deliveryInfo.recipientName.isNullOrBlank() && !deliveryInfo.recipientPhone.isNullOrBlank()) {
                val phone = cityInteractor.getPhoneFormatter().format(deliveryInfo.recipientPhone!!)
                return deliveryInfo.recipientName + ", " + phone
            }
        }
        return null
    }

    /**
     * `updateTrip` computes `statusChanged`. A null trip only shows retry. Otherwise the steps run
     * in this order: order details, status and photo, the bulk view update, popups, and finally
     * the extend-wait-time decision.
     */
    private fun handleTrip(oldTrip: Status2?, trip: Status2?, statusChanged: Boolean) {
        if (trip == null) {
            launchOnView(scope) { showRetry() }
            return
        }

        launchOnView(scope) {
            tripInfo.showOrderDetails(trip)
            // The status block is redrawn only when the status code changed from a previously
            // known trip.
            if (statusChanged) {
                tripInfo.updateOrderStatus(trip.isClosedNotCancelled, trip)
            }
        }
        showStatusAndDriverPhoto()
        launchOnView(scope) {
            // SPEED_UP_SEARCH is left out of the service buttons. getTripInfo exposes it on its own
            // instead.
            showExtraOptions(trip.servicesDialogs?.filter { it.dialogCode != "SPEED_UP_SEARCH" }.orEmpty())
            hideTripSummary()
            onOrderChanged()
            showDriverInfo(trip.driverInfo)
            // Routing is offered only for trips with a positive price. The account email travels
            // with the flag.
            setRouteAvailable(trip.price > 0, authInteractor.activeCard?.email)
            showPaymentMethods(trip.payment.orEmpty())
            showTariffs(trip.routeEx.filterNotNull())
            showOrderDetails(trip.orderNumber,
                trip.routeEx.firstOrNull()?.formatTitle(null),
                trip.phone2,
                trip.deliveryInfo?.info,
                getCarInfo()?.isCourier ?: false)
            showPhone(trip.phone2.orEmpty())
            updateAddToFavoritesButton(favoritesInteractor.getServiceByQuery(trip) != null)
            setButtonsState(trip.isClosed, trip.isClosedCancel)
            val settings = authInteractor.activeCard
            // Repeat needs the account setting. A closed trip also needs its own `canRepeat`,
            // while an open trip only needs the setting.
            setRepeatAvailable(settings != null && settings.repeatOrderEnabled && (if (trip.isClosed) trip.canRepeat else true))
            // The second flag is true only for the update that moves a trip from open to closed.
            // For example, an old trip that was not closed followed by a closed trip with a
            // different status code gives true.
            setControlsEnabled(false, statusChanged && oldTrip != null && !oldTrip.isClosed && trip.isClosed, trip.isClosed)
        }
        showPopupMessages()

        // For an entered trip whose wait time has expired, the dialog appears only when no arrival
        // or cancel request is running. The trip note is saved before the dialog shows. The early
        // return skips the hide call below.
        if (trip.isEntered && trip.isWaitTimeExpired) {
            if ((loadJob == null || !loadJob!!.isActive) && (rideJob == null || !rideJob!!.isActive)) {
                launch(Dispatchers.IO) {
                    tripsInteractor.saveTripNote(trip.id, "ExtendWaitTime_dialog_showed")
                    runWithView { showExtendWaitTimeDialog() }
                }
                return
            }
        }

        launchOnView(scope) { hideExtendWaitTimeDialog() }
    }

    // True when the trip still has an empty route point that needs a meet point
    private fun hasTripServicesOptionEntered(): Boolean {
        val trip = trip ?: return false
        if (!trip.isEntered) return false

        // When route metadata exists, each required point that needs a meet point is checked for
        // emptiness. Without metadata, only the first point (index 0) is checked.
        val points = getCarInfo()?.routeMeta?.points
        if (points != null) {
            points.forEachIndexed { index, point ->
                if (point.isRequired && point.meetPointMeta?.isSetNeeded == true && this.trip?.isRoutePointEmpty(index) == true) {
                    return true
                }
            }
            return false
        }
        return this.trip?.isRoutePointEmpty(0) == true
    }

    /**
     * The coroutine reads `trip` when it runs, not when it is queued, so it draws the latest
     * order. `handleTrip` calls it, and so does `onRefresh` when the picture cache signals.
     */
    private fun showStatusAndDriverPhoto() {
        launchOnView(scope) {
            val newTrip = trip
            if (newTrip != null) {
                val url = if (newTrip.plate != null) newTrip.plate!!.pictureUrl else ""
                val bitmap = pictureCache.getOrDownloadPicture(url, CacheType.PRIMARY)
                // The status text is built twice: once with the plate bitmap for display, and once
                // without it to get a plain-text version.
                val status = newTrip.buildStatusSpannable(context, bitmap)
                showFareDetails(newTrip.statusCode, newTrip.statusName, status, newTrip.buildStatusSpannable(context, null).toString())
                // Editing is allowed only while the status code is "ENTERED".
                setEditable(newTrip.statusCode == "ENTERED")
                val driverPhoto = newTrip.driverPhoto
                // When a driver photo exists but its preview URL is blank, the photo shown before
                // is left as it is.
                if (driverPhoto != null) {
                    if (!driverPhoto.previewUrl.isNullOrBlank()) {
                        showPhoto(pictureCache.getOrDownloadPicture(driverPhoto.previewUrl, CacheType.TEMP))
                    }
                } else {
                    showPhoto(null)
                }
                showDriverName(newTrip.carDescription.orEmpty())
            }
        }
    }

    /**
     * The stored order is fetched again by id and cloned, and the comment is set on that copy. An
     * out-of-range index changes nothing but still saves. `trip` itself is not modified here.
     */
    override fun setMeetPoint(index: Int, meetPoint: String) {
        launchOnView(scope) {
            if (trip == null) return@launchOnView
            val order = tripsInteractor.getTrip(trip!!.id)
            if (order != null) {
                val copy = order.clone()
                copy.routeEx.getOrNull(index)?.comment = meetPoint
                tripsInteractor.saveOrder(copy.buildRequestParams(paymentsInteractor.getPaymentMethodById(copy.accountId, copy.paymentType)))
            }
        }
    }

    /**
     * `emailEmpty` tells the view whether the account has an email.
     */
    override fun sendReceipt(email: String) {
        launch(Dispatchers.IO) {
            val response = tripsInteractor.sendReceipt(trip!!.id, email)
            val emailEmpty = authInteractor.activeCard?.email.isNullOrBlank()
            runWithView { showTariff(response, emailEmpty) }
        }
    }

    /**
     * Any exception makes the view show an empty track order. The lambda given to `getTripDetails`
     * applies the stored bearing to the loaded order. A non-null result is persisted through
     * `saveTripDetails` before it is shown.
     */
    override fun loadTrackOrder() {
        if (trip != null) {
            launch(CoroutineExceptionHandler { _, _ -> launchOnView(scope) { showTrackOrder(null) } }) {
                val current = trip
                val order = if (current != null) {
                    tripsInteractor.getTripDetails(current.id) { order ->
                        driverBearing?.let { bearing -> order?.setDriverBearing(bearing) }
                        order
                    }
                } else {
                    null
                }
                if (order != null) {
                    saveTripDetails(order)
                    runWithView { showTrackOrder(order) }
                } else {
                    runWithView { showTrackOrder(null) }
                }
            }
        }
    }

    /**
     * Reads the event params stored under "TRIP_DETAILS". `removeExtras` clears the same key.
     */
    override fun getExtras(): Bundle? {
        return navigateInteractor.getEventParams("TRIP_DETAILS")
    }

    /**
     * No request is made here. The view recreates the order, and any failure becomes
     * `onError(null)`.
     */
    override fun repeatOrder() {
        launch(Dispatchers.IO + CoroutineExceptionHandler { _, _ -> launchOnView(scope) { onError(null) } }) {
            runWithView { recreateOrder(true) }
        }
    }

    /**
     * When the session is still in the city captured at construction, the screen just closes.
     * Otherwise the auth status is fetched for that city, and the continuation receives the active
     * card that exists once that job completes.
     */
    override fun backToCity() {
        launch(Dispatchers.IO) {
            if (authInteractor.currentSession.location.cityId == cityState.cityId) {
                runWithView { closeScreen() }
                return@launch
            }
            runWithView { setProgressVisible(true) }
            val job = authInteractor.fetchAuthStatus(cityState.cityId)
            job?.invokeOnCompletion {
                val settings = authInteractor.activeCard
                launchOnView(scope) { BackToCityWithCityContinuation(settings).execute(it) }
            }
        }
    }

    /**
     * Progress is shown before the request. The continuation receives the raw response to handle
     * the result.
     */
    override fun setServices(services: List<OptionItem>) {
        launch(Dispatchers.IO) {
            runWithView { setProgressVisible(true) }
            val response = tripsInteractor.setServices(trip!!.id, services)
            runWithView { SetServicesResultContinuation(response).invoke(it) }
        }
    }

    /**
     * Any earlier cancel request is cancelled first, so only the latest one runs. A fixed default
     * reason is sent when none is given.
     */
    override fun cancelTrip(reason: KeyValue?) {
        val trip = trip
        if (trip != null) {
            rideJob?.cancel()
            rideJob = launch(Dispatchers.IO) {
                val response = tripsInteractor.cancelTrip(trip.id, trip.statusCode, reason ?: KeyValue("80", ""))
                runWithView { showResponseDialog(response) }
            }
        }
    }

    /**
     * The offer is removed only from the local store, and then the view reloads its offer list.
     */
    override fun expireOffer(offerId: String) {
        launch(Dispatchers.IO) {
            trip?.let { auctionInteractor.deleteOfferLocal(it.id, offerId) }
            runWithView { refreshOffers() }
        }
    }

    /**
     * The name is the favourite name or, failing that, the first point's title, with HTML removed.
     * Any of a name, a note, or services with non-null values opens the preview. Without these,
     * the favourite is created at once with every service, including those without values.
     */
    override fun prepareFavorite() {
        launch(Dispatchers.IO + CoroutineExceptionHandler { _, _ -> launchOnView(scope) { onError(null) } }) {
            runWithView {
                val name = (trip?.favoriteName ?: trip?.routeEx?.firstOrNull()?.formatTitle(null)).stripHtml()
                val hasData = if (name.isNullOrBlank()) {
                    if (trip?.note.isNullOrBlank()) {
                        !trip?.getServices(true)?.filter { it.value != null }.isNullOrEmpty()
                    } else {
                        true
                    }
                } else {
                    true
                }
                if (hasData) {
                    val note = trip?.note
                    val services = trip?.getServices(true)?.filter { it.value != null }
                    showOrderPreview(null, name, note, services, trip?.deliveryInfo)
                } else {
                    val services = (trip?.getServices(true) as ArrayList<OptionItem>?) ?: ArrayList()
                    createFavorite(null, services, trip?.deliveryInfo)
                }
            }
        }
    }

    /**
     * Does nothing when no trip is loaded. On a forced reload that returns null, the route store
     * is tried instead. The result, even if null, goes through `updateTrip`, so a null result
     * leads to the retry state.
     */
    override fun reloadTrip(force: Boolean) {
        launch(Dispatchers.IO) {
            val id = trip?.id ?: return@launch
            val loaded = tripsInteractor.getTrip(id, force)
            updateTrip(if (force && loaded == null) tripsInteractor.getRoute(id) else loaded)
        }
    }

    override fun isCallAvailable(context: Context, tripId: Long?): Boolean {
        return callContactsInteractor.isScheduled(context, tripId)
    }

    override fun extendWaitTime(extend: Boolean) {
        val trip = trip
        // Only an extension goes to the server; declining leaves the expired search to be
        // cancelled.
        if (trip != null && extend) {
            launch(Dispatchers.IO) {
                val response = tripsInteractor.addWaitTime(trip.id)
                runWithView { showResponse(response) }
            }
        }
    }

    /**
     * Checks the id collection that `hideTrip` adds to.
     */
    fun isTripHidden(): Boolean {
        return tripsInteractor.getTripIds().contains(trip!!.id)
    }

    /**
     * When the trip belongs to the construction-time city, the view shows its empty state.
     * Otherwise the auth status is fetched for the trip's city before the continuation gets the
     * resulting active card.
     */
    override fun editTrip() {
        launch(Dispatchers.IO) {
            val current = trip
            if (current != null && current.cityId == cityState.cityId) {
                runWithView { showEmptyState() }
                return@launch
            }
            runWithView { setProgressVisible(true) }
            val job = authInteractor.fetchAuthStatus(trip?.cityId)
            job?.invokeOnCompletion {
                val settings = authInteractor.activeCard
                launchOnView(scope) { EditTripResultContinuation(settings).invoke(it) }
            }
        }
    }

    /**
     * The details are stored under the current trip id, which is null when no trip is loaded.
     */
    fun saveTripDetails(details: TrackOrder) {
        tripsInteractor.setTripState(trip?.id, details)
    }

    override fun onUniversalDialogClosed() {
        launchOnView(scope) { clearOffers() }
    }

    override fun showPopupMessages() {
        if (trip != null) {
            val currentTrip = trip!!
            // The review panel takes priority. The "reviewed" panel is considered only for closed
            // trips that the review panel did not claim, and only when `driverAccept` is
            // non-blank.
            if (currentTrip.allowReview && !shownPanels.contains("ReviewPanel")) {
                launchOnView(scope) { showReviewPanel() }
            } else if (currentTrip.isClosed) {
                if (!currentTrip.driverAccept.isNullOrBlank() && !shownPanels.contains("ReviewedPanel")) {
                    launchOnView(scope) { showReviewedPanel() }
                }
            }

            val popup = authInteractor.activeCard?.alertLevels
            launchOnView(scope) {
                // `hasMessage` records whether the account's alert levels produced any text. For
                // an unscheduled trip it becomes `showAction`, which decides whether the
                // volume-settings panel goes with the share dialog.
                var hasMessage = true
                var showAction = false
                var scheduleNote = ""
                var message: String
                if (popup != null) {
                    message = AlertLevels.alertMessage(context, trip, popup)
                    if (message.isBlank()) {
                        hasMessage = false
                    }
                } else {
                    message = ""
                    hasMessage = false
                }
                if (trip!!.isScheduled) {
                    if (trip!!.scheduledTime > 0L) {
                        val now = AppRuntime.getSessionElapsedMillis()
                        var timeLeft = 0L
                        if (now != 0L) {
                            // scheduledTime is in seconds and getSessionElapsedMillis() in milliseconds.
                            // For example, 700 s against now = 400_000 ms gives 300_000 ms, which
                            // is 5 minutes. If server time is unknown (0), timeLeft stays 0.
                            timeLeft = trip!!.scheduledTime * 1000 - now
                        }
                        // With a known scheduled time, the formatted wait time replaces any alert
                        // text.
                        message = AlertLevels.formatWaitTime(context, timeLeft)
                    } else {
                        // Without a scheduled time, a non-blank schedule note goes in front of the
                        // alert. For example, note N and alert A give "N\n\nA", and an empty alert
                        // gives just N.
                        trip?.scheduleNote?.takeUnless { it.isBlank() }?.let { scheduleNote = it }
                        if (message.isBlank()) {
                            message = scheduleNote
                        } else if (!scheduleNote.isBlank()) {
                            message = scheduleNote + "\n\n" + message
                        }
                    }
                } else {
                    showAction = hasMessage
                }
                if (!message.isBlank()) {
                    // A message is shown only for open trips whose text is not yet recorded in
                    // `shownPanels`. In every other case the bottom sheet is hidden.
                    if (!trip!!.isClosed && !shownPanels.contains(message)) {
                        showShareDialog(message,
                            if (showAction && popup != null) AlertLevels.volumeSettingsPanel(context, trip, popup) else null)
                    } else {
                        hideBottomSheet()
                    }
                } else {
                    hideBottomSheet()
                }
            }

            // The destination prompt needs the trip's flag, a trip that is not hidden, and a panel
            // not yet recorded. Otherwise the panel is hidden.
            if (trip!!.isAddEndPointPrompt && !isTripHidden() && !shownPanels.contains("DestAddressPanel")) {
                launchOnView(scope) { showDestAddressPanel() }
            } else {
                launchOnView(scope) { hideDestAddressPanel() }
            }
        }
    }

    /**
     * The first load never counts as a status change, because there is no old trip. Going from a
     * trip to null counts as a change, but `handleTrip` stops at the null check.
     */
    fun updateTrip(trip: Status2?) {
        val oldTrip = this.trip
        this.trip = trip
        handleTrip(oldTrip, trip, oldTrip != null && oldTrip.statusCode != trip?.statusCode)
    }

    /**
     * A null point is ignored. `destSaving` is raised before the IO save starts, and
     * `SaveDestAddressSuspend` does the save with `SaveDestAddressErrorHandler` attached.
     */
    override fun updateRoutePoint(point: RoutePointResponse?) {
        if (point == null) {
            return
        }
        destSaving = true
        launch(Dispatchers.IO + SaveDestAddressErrorHandler(CoroutineExceptionHandler, this)) {
            SaveDestAddressSuspend(this@TripPresenterImpl, point).invoke()
        }
    }

    /**
     * The incoming list is not used. The current trip is reloaded without forcing, and the track
     * order is fetched again.
     */
    override fun onTripsUpdated(trips: List<Status2>) {
        reloadTrip(false)
        loadTrackOrder()
    }

    /**
     * Exactly one ticket opens it directly. Several tickets open the list. None, or a null result,
     * opens a new ticket form through `showPaymentInfo(null)`.
     */
    override fun createTicketOrOpenExists(orderId: Long) {
        launchOnView(scope) {
            setProgressVisible(true)
            val tickets = feedbackInteractor.getTickets(orderId)
            if (!tickets.isNullOrEmpty()) {
                if (tickets.size == 1) {
                    showPaymentInfo(tickets.first())
                } else {
                    openTickets()
                }
            } else {
                showPaymentInfo(null)
            }
            setProgressVisible(false)
        }
    }

    override fun hasRoute(): Boolean {
        return tripsInteractor.hasPendingTrips()
    }

    override fun getPaymentMethod(trip: Status2?): PaymentMethod? {
        return paymentsInteractor.getPaymentMethodById(trip?.accountId, trip?.paymentType)
    }

    /**
     * Gives back the one dialog that `handleTrip` removes from the service buttons, or null when
     * the trip lacks it.
     */
    override fun getTripInfo(): ServicesDialog? {
        val trip = trip ?: return null
        return trip.servicesDialogs?.firstOrNull { it.dialogCode == "SPEED_UP_SEARCH" }
    }

    /**
     * Adds the id straight into the collection returned by `getTripIds`, which `isTripHidden`
     * reads.
     */
    override fun hideTrip() {
        tripsInteractor.getTripIds().add(trip!!.id)
    }

    /**
     * With no trip loaded, the response is null and the continuation still runs.
     */
    override fun declineOffer(offerId: String) {
        launch(Dispatchers.IO) {
            val response = trip?.let { auctionInteractor.declineOffer(it.id, offerId) }
            runWithView { DeclineOfferContinuation(response).invoke(it) }
        }
    }

    override fun pay2DriverPaid() {
        launch(Dispatchers.IO) {
            val response = tripsInteractor.pay2DriverPaid(trip!!.id)
            runWithView { PayDriverPaidContinuation(response).execute(it) }
        }
    }

    override fun openDriverPhoto() {
        val url = trip?.driverPhoto?.sourceUrl
        if (url != null) {
            launchOnView(scope) { ClickDriverPhotoSuspend(url, this@TripPresenterImpl).invoke(it) }
        }
    }

    /**
     * Returns null when the type list is null or no key matches.
     */
    override suspend fun findTicketType(type: String?): KeyValue? {
        val types = feedbackInteractor.getTicketTypes()
        return types?.firstOrNull { it.key == type }
    }

    override fun acceptOffer(offerId: String) {
        launch(Dispatchers.IO) {
            val response = trip?.let { auctionInteractor.acceptOffer(it.id, offerId) }
            runWithView { AcceptOfferContinuation(response).execute(it) }
        }
    }

    /**
     * Trip-update observing is registered only if the trip known at this moment is open. The
     * reload is forced when there are no pending trips. Because the reload runs asynchronously,
     * the meet-point check below sees the trip from before that reload.
     */
    override fun startViewingTrip(withTrackOrder: Boolean) {
        pictureCache.addListener(this)
        auctionInteractor.addOffersListener(this)
        val current = trip
        if (current != null && !current.isClosed) {
            tripsInteractor.addTripsUpdatesObserver(this)
        }
        reloadTrip(!hasRoute())

        if (hasTripServicesOptionEntered()) {
            launchOnView(scope) { StartViewingTripContinuation().invoke(it) }
        }

        if (withTrackOrder) {
            launchOnView(scope) {
                val viewedTrip = trip
                if (viewedTrip != null) {
                    val order = tripsInteractor.getTripDetails(viewedTrip.id) { order ->
                        driverBearing?.let { bearing -> order?.setDriverBearing(bearing) }
                        order
                    }
                    showTrackOrder(order)
                }
            }
        }
    }

    override fun getDeliveryContact(receiver: Boolean): String? {
        return if (receiver) getReceiverContact() else getSenderContact()
    }

    /**
     * Records a tag so that `showPopupMessages` does not show that panel or message again for this
     * presenter.
     */
    override fun showMessage(tag: String) {
        shownPanels.add(tag)
    }

    override fun callTo(typeContact: String, typeMethod: String) {
        launchOnView(scope) {
            val current = trip
            if (current != null) {
                val response = feedbackInteractor.callTo(current.id, typeContact, typeMethod)
                showTitle(response?.message)
            }
        }
    }

    /**
     * Removes the same three registrations that `startViewingTrip` adds.
     */
    override fun stopViewingTrip() {
        pictureCache.removeListener(this)
        auctionInteractor.removeOffersListener(this)
        tripsInteractor.removeTripsUpdatesObserver(this)
    }

    override fun getOptions(): List<AuctionOffer> {
        return auctionInteractor.getOffers()
    }

    /**
     * Uses the first tariff of the trip's tariff list. Courier detection and route metadata depend
     * on it.
     */
    override fun getCarInfo(): PriceInfo? {
        return tariffsInteractor.getTariffsByIds(trip?.tariffList)?.firstOrNull()
    }

    /**
     * Progress shows, then there is a 500 ms pause before the trip is cloned with the chosen
     * services and delivery info. A matching template is updated in place; otherwise a new draft
     * is named only when a non-empty name is given. A success refreshes the favourites with a
     * forced reload.
     */
    override fun createFavorite(name: String?, services: ArrayList<OptionItem>?, deliveryInfo: DeliveryInfo?) {
        launch(Dispatchers.IO + CoroutineExceptionHandler { _, _ -> launchOnView(scope) { onError(null) } }) {
            runWithView { setProgressVisible(true) }
            delay(500L)
            val tripCopy = trip!!.clone()
            tripCopy.setServices(services)
            tripCopy.deliveryInfo = deliveryInfo
            var existing: Template? = null
            val found = favoritesInteractor.getServiceByQuery(tripCopy)
            if (found != null) {
                found.name = name
                found.mergeServices(services)
                found.setDeliveryInfo(deliveryInfo)
                existing = found
            }
            val template = existing ?: tripCopy.toOrderDraft().also {
                if (!name.isNullOrEmpty()) {
                    it.name = name
                }
            }
            val response = favoritesInteractor.saveFavorite(template.toRequest())
            if (response != null && response.success) {
                favoritesInteractor.getFavorites(true)
            }
            // A failure resets the button and shows the server message. The generated-name warning
            // appears only for a new favourite saved without a name.
            launchOnView(scope) {
                if (response == null || !response.success) {
                    updateAddToFavoritesButton(false)
                    showTitle(response?.message)
                    return@launchOnView
                }
                updateAddToFavoritesButton(true, true)
                if (existing != null) {
                    return@launchOnView
                }
                if (!name.isNullOrBlank()) {
                    return@launchOnView
                }
                val saved = favoritesInteractor.getServiceByQuery(tripCopy)
                saved?.updateRouteName()
                showWarning(response.message.orEmpty(), saved?.name.orEmpty())
            }
        }
    }

    /**
     * The bearing is always stored. The position goes into a stored track order and is persisted
     * only if that order exists.
     */
    override fun updateDriverLocation(driverLocation: Location) {
        driverBearing = driverLocation.bearing.toDouble()
        val order = getTrackOrder()
        if (order != null) {
            order.driverLat = driverLocation.latitude
            order.driverLon = driverLocation.longitude
            order.setDriverBearing(driverLocation.bearing.toDouble())
            saveTripDetails(order)
        }
    }

    override fun onRefresh() {
        showStatusAndDriverPhoto()
    }

    override fun loadSosContacts() {
        launch(Dispatchers.IO) {
            val contacts = callContactsInteractor.loadPending(trip!!.id)
            launchOnView(scope) { LoadSosContactsContinuation(contacts.orEmpty()).invoke(it) }
        }
    }

    /**
     * `&&` binds tighter than `||`. The result is true when permission is granted and no receiver
     * fields are configured, or when it is denied and no sender fields are configured. For
     * example, granted with receiver fields present gives false.
     */
    override fun checkPermission(permissionGranted: Boolean): Boolean {
        val receiverFields = authInteractor.activeCard?.receiverFields
        val senderFields = authInteractor.activeCard?.senderFields
        return permissionGranted && receiverFields.isNullOrEmpty() || !permissionGranted && senderFields.isNullOrEmpty()
    }

    /**
     * Errors are swallowed. The job is kept in `loadJob` so `handleTrip` holds back the wait-time
     * dialog while it runs. After sending, the trip is reloaded without forcing.
     */
    override fun confirmArrival() {
        val trip = trip
        if (trip != null) {
            loadJob = launch(CoroutineExceptionHandler { _, _ -> }) {
                tripsInteractor.sendComingOut(trip.id)
                reloadTrip(false)
            }
        }
    }

    override fun call(context: Context, tripId: Long?) {
        callContactsInteractor.schedule(context, tripId)
    }

    /**
     * The data is computed before the coroutine runs. A non-empty stripped name, a note, or
     * non-empty valued services show the summary. For example, no name, no note and only
     * null-valued services give a direct `recreateOrder`.
     */
    override fun prepareRecreateOrder(openRequestDialog: Boolean) {
        val services = trip?.getServices(true)?.filter { it.value != null }
        val name = trip?.favoriteName ?: trip?.routeEx?.firstOrNull()?.formatTitle(null)
        val formattedName = if (name != null) name.stripHtml() else null
        val hasData = if (formattedName.isNullOrEmpty()) {
            !(trip?.note.isNullOrEmpty() && services.isNullOrEmpty())
        } else {
            true
        }
        launchOnView(scope) {
            if (hasData) {
                showOrderSummary(openRequestDialog, formattedName, trip?.note, services, trip?.deliveryInfo)
            } else {
                recreateOrder(openRequestDialog)
            }
        }
    }

    override fun removeExtras() {
        navigateInteractor.removeUserProperty("TRIP_DETAILS")
    }

    override fun getAddDestinationIntent(context: Context): Intent? {
        val trip = trip
        var intent: Intent? = null
        if (trip != null) {
            val points = trip.routeEx
            val options = trip.editOptions
            // A null `editOptions` allows both checks. Otherwise the trip needs the end-point
            // option or no second point, and also the append option or fewer than two points. When
            // a check fails, null is returned.
            if (options == null || options.endPoint || points.getOrNull(1) == null) {
                val addOptions = trip.editOptions
                if (addOptions == null || addOptions.appendPoints || 1 >= points.size) {
                    val routePoints = trip.routeEx
                    intent = Intent(context, AddressSearchActivity::class.java)
                    val tariffIds = trip.tariffList
                    intent.putExtra("extraTariffIds", tariffIds?.toIntArray())
                    // The search targets route index 1. The current second point, if any, is
                    // passed as the previous address, together with an empty neighbour list.
                    intent.putExtra("extraPointIndex", 1)
                    val neighbours = ArrayList<RoutePointResponse>()
                    intent.putExtra("extraPreviousAddress", routePoints.getOrNull(1) as Parcelable?)
                    intent.putExtra("extraShowNearDrivers", true)
                    intent.putParcelableArrayListExtra("extraNeighbourAddresses", neighbours)
                }
            }
        }
        return intent
    }

    override fun <V : ContextHost> init(view: V, args: Any?): Job {
        var currentRideId = rideId
        // The id is resolved again when none is known yet or an Intent is given. A data URI takes
        // its "id" query parameter, and a missing or non-numeric value leaves -1. Without data,
        // the "ride_id" extra is used with a default of -1. Non-Intent args with no known id give
        // null.
        if (currentRideId == null || args is Intent) {
            val intent = args as? Intent
            if (intent?.data != null) {
                var id = -1L
                val queryParameter = intent.data?.getQueryParameter("id")
                if (queryParameter != null) {
                    try {
                        id = queryParameter.toLong()
                    } catch (e: Throwable) {
                    }
                }
                currentRideId = id
            } else {
                currentRideId = intent?.getLongExtra("ride_id", -1L)
            }
        }
        rideId = currentRideId

        val tripView = view as? TripView2
        if (tripView != null) {
            val id = rideId
            if (id != null) {
                // A trip in the in-memory "Trips" list is cloned and shown at once. Otherwise a
                // loader shows while the route store, and then a forced trip fetch, are tried on
                // IO.
                val trips = memoryCache.get("Trips") as? List<*>
                val cached = trips?.firstOrNull { (it as Status2).id == id } as Status2?
                if (cached != null) {
                    updateTrip(cached.clone())
                    driverBearing = tripsInteractor.getRouteById(id)?.driverBearingOrZero
                    tripView.showTripDetails()
                } else {
                    tripView.showLoader()
                    val loadingJob = scope.launch(Dispatchers.IO) {
                        val loaded = tripsInteractor.getRoute(id) ?: tripsInteractor.getTrip(id, true)
                        updateTrip(loaded)
                        driverBearing = tripsInteractor.getRouteById(id)?.driverBearingOrZero
                    }
                    // The load job is stored in the base class `job` and returned. When it
                    // completes, the view shows retry if `trip` is still null, and the details
                    // otherwise.
                    job = loadingJob
                    loadingJob.invokeOnCompletion {
                        launchOnView(scope) {
                            if (trip == null) {
                                showRetry()
                            } else {
                                showTripDetails()
                            }
                        }
                    }
                }
            } else {
                // Without a ride id, only the retry state is shown.
                tripView.showRetry()
            }
        }
        return job
    }

    override fun loadCallContacts(value: Boolean) {
        launch(Dispatchers.IO) {
            // Contacts loaded for the current trip are shown together with the caller's flag. A
            // null result becomes an empty list.
            val contacts = callContactsInteractor.loadByTripId(trip!!.id)
            launchOnView(scope) { showFavourites(contacts.orEmpty(), value) }
        }
    }

    override fun getActiveTripsCount(): Int? {
        return tripsInteractor.getTripCount()
    }

    override fun getTrackOrder(): TrackOrder? {
        return tripsInteractor.getRouteById(trip?.id)
    }

    override fun onUniversalDialog() {}
}
