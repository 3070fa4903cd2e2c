/*
 * Runs the trip screen as the view side of an injected presenter. onCreate builds the toolbar, the
 * offers list, the click listeners and a map, then hands the activity and its intent to the
 * presenter. The presenter calls back through the TripView2 methods to fill in text, toggle
 * buttons and open dialogs. The map, the last TrackOrder, the other party's phone and the receipt
 * address are kept in fields so that later callbacks and the map's tile loading can reuse them.
 * Panels and dialogs report back through the callback interfaces, and those results become
 * presenter calls. Live viewing runs from onStart to onStop.
 */
package com.priravik.priravik.feature.trip

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.rallevia.ui.MapView
import com.priravik.base.R
import com.priravik.priravik.analytics.OrderScreenEvents
import com.priravik.priravik.di.factory.TripModule
import com.priravik.priravik.feature.chat.ChatActivity
import com.priravik.priravik.feature.core.BaseMapActivity
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.feature.edittrip.EditTripActivity
import com.priravik.priravik.feature.feedback.FeedBackActivity
import com.priravik.priravik.feature.photo.ViewPhotoActivity
import com.priravik.priravik.feature.profile.ProfileActivity
import com.priravik.priravik.feature.ticket.TicketActivity
import com.priravik.priravik.feature.trip.callmethod.CallMethodsDialog
import com.priravik.priravik.feature.trip.cancel.CancelReasonsPanel
import com.priravik.priravik.feature.trip.cancel.HeaderAction
import com.priravik.priravik.feature.trip.offers.OffersAdapter
import com.priravik.priravik.feature.trip.pay.Pay2DriverPanel
import com.priravik.priravik.feature.trip.review.ReviewTripActivity
import com.priravik.priravik.location.map.MapUtils
import com.priravik.priravik.meetpoint.MeetPointsPanel
import com.priravik.priravik.model.ApiResponse
import com.priravik.priravik.model.DeliveryInfo
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.model.MessageItem
import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.model.OrderPayment
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.SupportTicket
import com.priravik.priravik.model.TrackOrder
import com.priravik.priravik.model.ride.CallContactResponse
import com.priravik.priravik.model.ride.CallMethodResponse
import com.priravik.priravik.model.ride.Pay2Driver
import com.priravik.priravik.model.ride.PayCommand
import com.priravik.priravik.model.ride.ServicesDialog
import com.priravik.priravik.ui.widgets.PriravikProgressBar
import com.priravik.priravik.view.ViewUtils
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The trip screen: the trip's route and driver on the map, its status, route, payments and the
 * actions its state allows. Opened with the "ride_id" extra (or a deep link with an "id" query
 * parameter); ordering the trip again ends it with result 200 or 201 and the trip's data.
 */
class TripActivity : BaseMapActivity(), TripView2, CallMethodsDialog.CallMethodsCallback,
    CancelReasonsPanel.CancelReasonsListener, Pay2DriverPanel.Callbacks, MeetPointsPanel.Callback,
    OffersAdapter.OfferListener {

    /**
     * Analytics sink for the screen's events; it is also exposed to the presenter through
     * tripInfo.
     */
    @Inject
    lateinit var tripAnalytics: OrderScreenEvents

    /**
     * Typed as TripView. It is cast to Presenter only to call init, and if the cast fails, init is
     * skipped.
     */
    @Inject
    lateinit var tripPresenter: TripView

    /**
     * Created in onCreate. While it is null, showTrackOrder only stores its data.
     */
    private var mapView: MapView? = null
    private var offersAdapter: OffersAdapter? = null
    /**
     * The last tracking data received. It is drawn again once the map tiles have loaded, because
     * updates can arrive before the map can show them.
     */
    private var trackOrder: TrackOrder? = null
    /**
     * The other party's phone from showPhone, stored as null when blank. The repeat-order dialog
     * passes it into the result.
     */
    private var otherPhone: String? = null
    /**
     * Prefill for the receipt e-mail field, taken from the status argument of setRouteAvailable.
     */
    private var receiptEmail: String? = null
    /**
     * Kept so that a second show call dismisses the earlier dialog instead of stacking another,
     * and so that hideExtendWaitTimeDialog can close it.
     */
    private var extendWaitDialog: AlertDialog? = null
    /**
     * The repeat-order summary. It is replaced on each showOrderSummary and cleared by
     * hideTripSummary.
     */
    private var summaryDialog: AlertDialog? = null

    /**
     * Null until the presenter holds a trip. Actions that need an id do nothing while it is null.
     */
    private val tripId: Long?
        get() = tripPresenter.trip?.id

    /**
     * Both properties are required by the view interface, so the presenter can reach the context
     * and the analytics through it.
     */
    override val context: Context
        get() = this

    override val tripInfo: OrderScreenEvents
        get() = tripAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the layout cannot be set, setup stops here. No views, map or presenter init then
        // exist for this instance.
        if (!setContentViewSafe(R.layout.activity_trip)) {
            return
        }
        // The toolbar is stored in the base activity first and then installed as the action bar,
        // so getToolbar returns the one just found.
        setToolbar(findViewById<Toolbar>(R.id.tool_bar))
        setSupportActionBar(getToolbar())
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.back_button)
            setTitle(R.string.Ride)
        }
        setProgressBar(findViewById<PriravikProgressBar>(R.id.loader))
        // Views and the adapter are created before the listeners and the presenter init. Both of
        // those look up views by id, and refreshOffers needs the adapter.
        initViews()
        initViewListeners()

        // The map is built in code. mapView is assigned before tile loading starts, so the load
        // callback can draw into it.
        val map = MapView(this)
        findViewById<FrameLayout>(R.id.map_panel).addView(map)
        mapView = map
        // After the tiles load, the stored TrackOrder is drawn again, covering data that came in
        // before the map was ready.
        loadTileLayers(map) { showTrackOrder(trackOrder) }

        (tripPresenter as? Presenter<*>)?.init(this, intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes later reads of intent, including the retry button's init, use the new
        // extras. The presenter is then re-initialised for the trip that intent names.
        setIntent(intent)
        (tripPresenter as? Presenter<*>)?.init(this, intent)
    }

    override fun initActivityComponent() {
        super.initActivityComponent()
        // Fills tripAnalytics and tripPresenter through a trip component built with a TripModule
        // bound to this activity.
        activityComponent?.tripComponent(TripModule(this))?.injectTripActivity(this)
    }

    override fun initViews() {
        super.initViews()
        // Starts empty; refreshOffers pushes the presenter's options into it.
        offersAdapter = OffersAdapter(this, emptyList(), this)
        findViewById<RecyclerView>(R.id.offers).apply {
            layoutManager = LinearLayoutManager(this@TripActivity)
            adapter = offersAdapter
        }
    }

    override fun initViewListeners() {
        super.initViewListeners()
        // Pull-to-refresh reloads both the trip and its tracking data.
        findViewById<SwipeRefreshLayout>(R.id.trip_refresh).setOnRefreshListener { refreshTrip() }
        // Retry repeats the same init that onCreate ran, using the current intent.
        findViewById<View>(R.id.trip_retry).setOnClickListener { (tripPresenter as? Presenter<*>)?.init(this, intent) }
        findViewById<View>(R.id.driver_photo).setOnClickListener { tripPresenter.openDriverPhoto() }
        findViewById<View>(R.id.trip_cancel).setOnClickListener { showCancelDialog() }
        findViewById<View>(R.id.trip_confirm).setOnClickListener { tripPresenter.confirmArrival() }
        findViewById<View>(R.id.trip_call).setOnClickListener { tripPresenter.loadCallContacts(false) }
        // Chat and support need a trip id, so taps before the trip loads do nothing.
        findViewById<View>(R.id.trip_chat).setOnClickListener { tripId?.let { ChatActivity.start(this, it) } }
        findViewById<View>(R.id.trip_edit).setOnClickListener { tripPresenter.editTrip() }
        findViewById<View>(R.id.trip_sos).setOnClickListener { showSosDialog() }
        findViewById<View>(R.id.trip_repeat).setOnClickListener { tripPresenter.prepareRecreateOrder(true) }
        findViewById<View>(R.id.trip_favorite).setOnClickListener { tripPresenter.prepareFavorite() }
        findViewById<View>(R.id.trip_receipt).setOnClickListener { showReceiptDialog() }
        findViewById<View>(R.id.trip_support).setOnClickListener { tripId?.let { tripPresenter.createTicketOrOpenExists(it) } }
        findViewById<View>(R.id.review_like).setOnClickListener { openReview(true) }
        findViewById<View>(R.id.review_dislike).setOnClickListener { openReview(false) }
        // Closing a review panel first reports its key to the presenter, the same key openReview
        // reports, and then hides the panel.
        findViewById<View>(R.id.review_close).setOnClickListener {
            tripPresenter.showMessage("ReviewPanel")
            ViewUtils.hide(findViewById(R.id.review_panel))
        }
        findViewById<View>(R.id.reviewed_close).setOnClickListener {
            tripPresenter.showMessage("ReviewedPanel")
            ViewUtils.hide(findViewById(R.id.reviewed_panel))
        }
        findViewById<View>(R.id.dest_specify).setOnClickListener { openAddDestination() }
        // The presenter is told first, then the destination panel is hidden locally.
        findViewById<View>(R.id.dest_close).setOnClickListener {
            tripPresenter.hideTrip()
            hideDestAddressPanel()
        }
    }

    override fun onStart() {
        super.onStart()
        // Live updates run only while the screen is visible.
        tripPresenter.startViewingTrip(true)
    }

    override fun onStop() {
        // Viewing is stopped before the base class stops, so no updates target a stopped activity.
        tripPresenter.stopViewingTrip()
        super.onStop()
    }

    override fun onBackPressed() {
        // The presenter closes the screen, switching back first to the city it was opened in.
        tripPresenter.backToCity()
    }

    /**
     * Serves as the contentView that showTitle anchors snackbars to.
     */
    override fun getContentView(): View = findViewById(R.id.clContentLayout)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // The destination picker returns the chosen point under the "address" extra, and the
            // presenter applies it to the route.
            REQUEST_DESTINATION -> data?.getParcelableExtra<RoutePointResponse>("address")?.let {
                tripPresenter.updateRoutePoint(it)
            }
            REQUEST_EDIT -> refreshTrip()
        }
    }

    /**
     * Hides the inline spinner and reports a generic error as a snackbar.
     */
    override fun onError(e: Exception?) {
        super.onError(e)
        setProgressVisible(false)
        showTitle(getString(R.string.ProgramErrorMsg))
    }

    // region TripView2

    override fun setProgressVisible(value: Boolean) {
        // GONE rather than INVISIBLE, so the spinner frees its space when hidden.
        findViewById<View>(R.id.trip_progress).visibility = if (value) View.VISIBLE else View.GONE
    }

    override fun setRefreshEnabled(value: Boolean) {
        findViewById<SwipeRefreshLayout>(R.id.trip_refresh).isEnabled = value
    }

    /**
     * Null or blank titles are dropped, so callers can pass nullable server messages directly.
     */
    override fun showTitle(title: String?) {
        if (!title.isNullOrBlank()) {
            showSnackbar(contentView, title)
        }
    }

    override fun showStatus(status: String) {
        findViewById<TextView>(R.id.trip_status).text = status
    }

    override fun showOrderDetails(title: String?, from: String?, to: String?, car: String?, isNice: Boolean) {
        // A blank title falls back to the Ride string. The "to" text goes into the trip_phone
        // view, which showText hides when that text is blank.
        supportActionBar?.title = if (title.isNullOrBlank()) getString(R.string.Ride) else title
        supportActionBar?.subtitle = from
        showText(R.id.trip_phone, to)
        // Courier trips also show who hands the parcel over and who receives it.
        val delivery = if (isNice) {
            // Nulls and blank parts are dropped before joining with line breaks. For example, a
            // car text, a null sender contact and a receiver contact "B" give two lines: the car,
            // then "B".
            listOfNotNull(car, tripPresenter.getDeliveryContact(false), tripPresenter.getDeliveryContact(true))
                .filter { it.isNotBlank() }.joinToString("\n")
        } else {
            car
        }
        showText(R.id.trip_delivery, delivery)
    }

    /**
     * A null item is reported as a connection error. For an active package, message2 is preferred
     * when it is not blank; otherwise message is used.
     */
    override fun showTariff(packageItem: MessageItem?, isPackageActive: Boolean) {
        setProgressVisible(false)
        if (packageItem == null) {
            showTitle(getString(R.string.ConnectionErrorMsg))
        } else if (isPackageActive && !packageItem.message2.isNullOrBlank()) {
            showTitle(packageItem.message2)
        } else {
            showTitle(packageItem.message)
        }
    }

    /**
     * Ends loading: the loader and the not-found view are hidden and the content is shown.
     */
    override fun showTripDetails() {
        hideLoader()
        hideEmptyState()
        ViewUtils.show(findViewById(R.id.trip_content))
    }

    override fun showExtraOptions(contacts: List<ServicesDialog>) {
        // Rebuilt from scratch on each call, so repeated updates never duplicate buttons. Each
        // button opens the dialog it was built from.
        val container = findViewById<LinearLayout>(R.id.trip_services)
        container.removeAllViews()
        contacts.forEach { dialog ->
            val button = Button(this)
            button.text = dialog.buttonName
            button.setOnClickListener { showServicesDialog(dialog) }
            container.addView(button)
        }
    }

    /**
     * The not-found view holds the retry button, whose click re-runs init.
     */
    override fun showRetry() {
        hideLoader()
        ViewUtils.hide(findViewById(R.id.trip_content))
        ViewUtils.show(findViewById(R.id.trip_not_found))
    }

    override fun closeScreen() {
        finish()
    }

    override fun showDriverName(name: String) {
        showText(R.id.driver_name, name)
    }

    override fun showDriverInfo(driverInfo: Pay2Driver?) {
        val button = findViewById<Button>(R.id.trip_pay2driver)
        // The button is hidden when there is no info or no pay commands. The panel's choice comes
        // back through onCommandChosen.
        if (driverInfo == null || driverInfo.payCommands.isNullOrEmpty()) {
            ViewUtils.hide(button)
            return
        }
        button.text = driverInfo.buttonName
        button.setOnClickListener {
            showDialogFragment(supportFragmentManager, Pay2DriverPanel.newInstance(driverInfo), "pay2driver")
        }
        ViewUtils.show(button)
    }

    override fun showPaymentInfo(supportTicket: SupportTicket?) {
        // An existing ticket is opened directly. Otherwise a new ticket for this trip is opened,
        // but only if the ticket type lookup returns a result.
        if (supportTicket != null) {
            TicketActivity.openTicket(this, supportTicket)
            return
        }
        // The type lookup runs in a coroutine; if it finds nothing, no screen opens.
        launch {
            // "6" is the ticket type about a trip.
            tripPresenter.findTicketType("6")?.let { type ->
                TicketActivity.openNewTicket(this@TripActivity, tripId, type, true)
            }
        }
    }

    override fun showPaymentMethods(methods: List<OrderPayment>) {
        val container = findViewById<LinearLayout>(R.id.payments)
        container.removeAllViews()
        methods.forEach { payment ->
            val text = TextView(this)
            // A null part is dropped before joining. For example, description "Card" with price
            // "250" gives "Card: 250", and a price alone gives "250".
            text.text = listOfNotNull(payment.description, payment.priceString).joinToString(": ")
            container.addView(text)
        }
    }

    /**
     * Each flag drives one thing: buttons sets the refresh spinner, text ends the trip's live
     * parts through onTripFinished, and editing hides the offers.
     */
    override fun setControlsEnabled(buttons: Boolean, text: Boolean, editing: Boolean) {
        findViewById<SwipeRefreshLayout>(R.id.trip_refresh).isRefreshing = buttons
        if (text) {
            onTripFinished()
        }
        if (editing) {
            hideOffers()
        }
    }

    override fun setButtonsState(closed: Boolean, cancelled: Boolean) {
        val trip = tripPresenter.trip
        // Closed trips hide cancel and confirm and show support. Confirm also needs the driver to
        // be waiting. Call stays visible after closing only when the trip allows calls. SOS shows
        // only while the trip isDoing. Edit is only ever hidden here.
        setVisible(R.id.trip_cancel, !closed)
        setVisible(R.id.trip_confirm, !closed && trip?.isDriverWait == true)
        setVisible(R.id.trip_call, !closed || trip?.isCallAvailable == true)
        setVisible(R.id.trip_chat, trip?.isChatAvailable == true)
        setVisible(R.id.trip_support, closed)
        setSosContactsVisible(trip?.isDoing == true)
        if (closed) {
            setVisible(R.id.trip_edit, false)
        }
        if (cancelled) {
            onOrderCanceled()
        }
    }

    override fun setRepeatAvailable(available: Boolean) {
        setVisible(R.id.trip_repeat, available)
    }

    override fun updateAddToFavoritesButton(addToFavorites: Boolean, animate: Boolean) {
        val button = findViewById<Button>(R.id.trip_favorite)
        // true means the trip is already a favourite: the button is disabled and dimmed to half
        // alpha. Animate fades the change instead of jumping. The button is shown in both cases.
        button.isEnabled = !addToFavorites
        val alpha = if (addToFavorites) 0.5f else 1f
        if (animate) {
            button.animate().alpha(alpha).start()
        } else {
            button.alpha = alpha
        }
        ViewUtils.show(button)
    }

    override fun showPhone(phone: String) {
        // A blank phone is stored as null, so the text view hides and the repeat-order result
        // carries no blank phone.
        otherPhone = phone.takeIf { it.isNotBlank() }
        showText(R.id.trip_phone, otherPhone)
    }

    override fun showMessage(title: String, message: String?) {
        // Opens ViewPhotoActivity with the title, the message and the driver photo view.
        ViewPhotoActivity.start(this, title, message, findViewById(R.id.driver_photo))
    }

    override fun showWarning(title: String, message: String) {
        AlertDialog.Builder(this, R.style.PriravikDialogTheme)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.Ok, null)
            .show()
    }

    override fun showTrackOrder(trackOrder: TrackOrder?) {
        // The data is stored first, so a call made before the map exists is replayed by the
        // tile-loading callback.
        this.trackOrder = trackOrder
        val map = mapView ?: return
        updateRoute(map, tripPresenter.trip?.routeEx, trackOrder)
        val latitude = trackOrder?.driverLat
        val longitude = trackOrder?.driverLon
        // The car marker is hidden when tracking data or either coordinate is missing; the route
        // above is still redrawn.
        if (trackOrder == null || latitude == null || longitude == null) {
            nearCarMarker?.setVisible(false)
            return
        }
        // The coordinates are passed longitude first. A missing bearing becomes 0, and the map
        // then centres on the driver.
        updateNearCarMarker(map, MapUtils.createLocation(longitude, latitude), trackOrder.categoryCodeValue,
            trackOrder.driverBearingOrZero?.toFloat() ?: 0f)
        map.setFocusPos(MapUtils.mapPosFromLngLat(longitude, latitude), 0.5f)
    }

    override fun showLoader() {
        showLoading(null)
    }

    override fun hideLoader() {
        hideProgress2()
    }

    override fun refreshOffers() {
        // The options are read fresh from the presenter, and the panel shows only when there is at
        // least one.
        val offers = tripPresenter.getOptions()
        offersAdapter?.updateOffers(offers)
        setVisible(R.id.offers_panel, offers.isNotEmpty())
    }

    // The presenter's offers listener: the offer set changed, so it is shown as it is now.
    override fun clearOffers() = refreshOffers()

    private fun hideOffers() {
        // The adapter is emptied so that stale offers do not reappear when the panel is shown
        // again.
        offersAdapter?.updateOffers(emptyList())
        setVisible(R.id.offers_panel, false)
    }

    override fun setRouteAvailable(show: Boolean, status: String?) {
        // The status string is kept as the receipt dialog's prefill; show toggles the receipt
        // button.
        receiptEmail = status
        setVisible(R.id.trip_receipt, show)
    }

    override fun setEditable(editable: Boolean) {
        setVisible(R.id.trip_edit, editable)
    }

    override fun setSosButtonEnabled(enabled: Boolean) {
        findViewById<View>(R.id.trip_sos).isEnabled = enabled
    }

    override fun showOrderSummary(toNewOrder: Boolean, name: String?, comment: String?, options: List<OptionItem>?, destination: DeliveryInfo?) {
        // Any earlier summary is dismissed first. Confirming copies the options into an ArrayList
        // for the parcelable extra and ends the screen through recreateOrder with the stored
        // phone.
        summaryDialog?.dismiss()
        summaryDialog = AlertDialog.Builder(this, R.style.PriravikDialogTheme)
            .setTitle(name ?: getString(R.string.repeat_order))
            .setMessage(describe(comment, options))
            .setPositiveButton(R.string.repeat_order) { _, _ ->
                recreateOrder(toNewOrder, options?.let { ArrayList(it) }, comment, otherPhone, destination)
            }
            .setNegativeButton(R.string.Cancel, null)
            .show()
    }

    override fun showOrderPreview(title: String?, name: String?, comment: String?, options: List<OptionItem>?, destination: DeliveryInfo?) {
        // The name field is prefilled with the suggested name. Save sends whatever text is typed,
        // which may be empty.
        val nameEdit = EditText(this)
        nameEdit.hint = getString(R.string.specify_favorite_name)
        nameEdit.setText(name)
        AlertDialog.Builder(this, R.style.PriravikDialogTheme)
            .setTitle(title ?: getString(R.string.AddToFavorites))
            .setMessage(describe(comment, options))
            .setView(nameEdit)
            .setPositiveButton(R.string.Save) { _, _ ->
                tripPresenter.createFavorite(nameEdit.text.toString(), options?.let { ArrayList(it) }, destination)
            }
            .setNegativeButton(R.string.Cancel, null)
            .show()
    }

    override fun showShareDialog(title: String, intentProvider: Pair<String, Intent>?) {
        // With no intent provider, only the text is shown and the action button is hidden.
        findViewById<TextView>(R.id.popup_text).text = title
        val action = findViewById<Button>(R.id.popup_action)
        if (intentProvider != null) {
            action.text = intentProvider.first
            action.setOnClickListener { startActivity(intentProvider.second) }
            ViewUtils.show(action)
        } else {
            ViewUtils.hide(action)
        }
        // A closed message is not shown again for this trip.
        findViewById<View>(R.id.popup_close).setOnClickListener {
            tripPresenter.showMessage(title)
            hideBottomSheet()
        }
        ViewUtils.show(findViewById(R.id.popup_panel))
    }

    override fun refreshTrip() {
        // Reloads both the trip and its tracking data, the same pair used by pull-to-refresh and
        // after editing.
        tripPresenter.reloadTrip(true)
        tripPresenter.loadTrackOrder()
    }

    override fun recreateOrder(toNewOrder: Boolean, services: ArrayList<OptionItem>?, comment: String?, otherPhone: String?, deliveryInfo: DeliveryInfo?) {
        // ride_id is -1 when no trip is loaded. The result code is 200 for toNewOrder and 201
        // otherwise, and the screen finishes straight away.
        val data = Intent()
        data.putExtra("ride_id", tripId ?: -1L)
        data.putParcelableArrayListExtra("ride_services", services)
        data.putExtra("ride_comment", comment)
        data.putExtra("ride_other_phone", otherPhone)
        data.putExtra("ride_delivery_info", deliveryInfo)
        setResult(if (toNewOrder) 200 else 201, data)
        finish()
    }

    override fun showFareDetails(statusCode: String?, statusName: String?, status: SpannableString, statusText: String) {
        val statusView = findViewById<TextView>(R.id.trip_status)
        // A trip without a display text shows its status name.
        statusView.text = if (status.isBlank()) statusName else status
        // The accessibility description uses statusText even when the visible text falls back to
        // the status name.
        statusView.contentDescription = statusText
    }

    override fun showSosDialog() {
        // The analytics event fires on opening. Contacts load only when Call is pressed.
        tripAnalytics.openRouteScreen()
        AlertDialog.Builder(this, R.style.PriravikDialogTheme)
            .setTitle(R.string.emergency_phones)
            .setPositiveButton(R.string.Call) { _, _ -> tripPresenter.loadSosContacts() }
            .setNegativeButton(R.string.Cancel, null)
            .show()
    }

    override fun showTripViewing() {
        // Needs the trip's first route point; without it nothing opens. The hint comes from the
        // first route-meta point of the car info, or from the default string.
        val point = tripPresenter.trip?.routeEx?.firstOrNull() ?: return
        val hint = tripPresenter.getCarInfo()?.routeMeta?.points?.firstOrNull()?.meetHint ?: getString(R.string.meet_point_hint)
        showDialogFragment(supportFragmentManager, MeetPointsPanel.newInstance(0, point, hint), meetPointDialogTag)
    }

    override fun hideTripSummary() {
        // Dismissing and clearing the field lets a later showOrderSummary start fresh.
        summaryDialog?.dismiss()
        summaryDialog = null
    }

    override fun hideEmptyState() {
        ViewUtils.hide(findViewById(R.id.trip_not_found))
    }

    override fun showEmptyState() {
        // Opens EditTripActivity for the loaded trip, passing false.
        tripId?.let { EditTripActivity.start(this, it, false) }
    }

    override fun showPhoto(bitmap: Bitmap?) {
        val photo = findViewById<ImageView>(R.id.driver_photo)
        // A null bitmap hides the photo instead of leaving an old one.
        if (bitmap == null) {
            ViewUtils.hide(photo)
        } else {
            photo.setImageBitmap(bitmap)
            ViewUtils.show(photo)
        }
    }

    override fun showCancelDialog() {
        // The listener is attached before showing, so the chosen reason reaches onReasonSelected.
        val panel = CancelReasonsPanel.create(tripId)
        panel.listener = this
        showDialogFragment(supportFragmentManager, panel, "cancel_reasons")
    }

    override fun showExtendWaitTimeDialog() {
        extendWaitDialog?.dismiss()
        // The dialog cannot be cancelled, so one of its two buttons must be chosen. The cancel
        // button declines the extension first and then opens the cancel reasons.
        extendWaitDialog = AlertDialog.Builder(this, R.style.PriravikDialogTheme)
            .setTitle(R.string.driver_not_found)
            .setCancelable(false)
            .setPositiveButton(R.string.keep_searching) { _, _ -> tripPresenter.extendWaitTime(true) }
            .setNegativeButton(R.string.cancel_order) { _, _ ->
                tripPresenter.extendWaitTime(false)
                showCancelDialog()
            }
            .show()
    }

    override fun hideExtendWaitTimeDialog() {
        extendWaitDialog?.dismiss()
        extendWaitDialog = null
    }

    override fun showReviewPanel() {
        ViewUtils.show(findViewById(R.id.review_panel))
    }

    override fun showReviewedPanel() {
        // The text comes from driverAccept, and showText hides it when that is blank.
        showText(R.id.reviewed_text, tripPresenter.trip?.driverAccept)
        ViewUtils.show(findViewById(R.id.reviewed_panel))
    }

    override fun showDestAddressPanel() {
        ViewUtils.show(findViewById(R.id.dest_panel))
    }

    override fun hideDestAddressPanel() {
        ViewUtils.hide(findViewById(R.id.dest_panel))
    }

    override fun openTickets() {
        tripId?.let { FeedBackActivity.start(this, it) }
    }

    override fun setSosContactsVisible(visible: Boolean) {
        setVisible(R.id.trip_sos, visible)
    }

    override fun onContacts(contacts: List<CallContactResponse>, addContact: Boolean) {
        // Flattens contacts into one row per contact and method pair. For example, two contacts
        // with two methods and one method give three rows labelled "title: method". The picked row
        // is rebuilt as a contact holding only that method, so onCallMethodSelected's first()
        // picks exactly it.
        val entries = contacts.flatMap { contact -> contact.methods.map { contact to it } }
        val builder = AlertDialog.Builder(this, R.style.PriravikDialogTheme)
            .setTitle(R.string.emergency_phones)
            .setItems(entries.map { "${it.first.title}: ${it.second.name}" }.toTypedArray()) { _, which ->
                val (contact, method) = entries[which]
                onCallMethodSelected(CallContactResponse(contact.type, contact.title, listOf(method)), false)
            }
            .setNegativeButton(R.string.Cancel, null)
        // When addContact is set, an extra button leads to the profile screen.
        if (addContact) {
            builder.setNeutralButton(R.string.specify_emergency_contact) { _, _ ->
                startActivity(Intent(this, ProfileActivity::class.java))
            }
        }
        builder.show()
    }

    override fun showFavourites(contacts: List<CallContactResponse>, addContact: Boolean) {
        // An empty list only shows a message. Otherwise the dialog is built from the trip id and
        // addContact, not from this list.
        if (contacts.isEmpty()) {
            showTitle(getString(R.string.call_unavailable))
            return
        }
        showDialogFragment(supportFragmentManager, CallMethodsDialog.create(tripId, addContact), "call_methods")
    }

    override fun showTariffs(list: List<RoutePointResponse>) {
        val container = findViewById<LinearLayout>(R.id.route_points)
        container.removeAllViews()
        // Each row joins the formatted title and a non-blank comment with a line break. The
        // meet-point hint is looked up at the same index, with the default string when it is
        // missing.
        list.forEachIndexed { index, point ->
            val text = TextView(this)
            text.text = listOfNotNull(point.formatTitle(null), point.comment?.takeIf { it.isNotBlank() }).joinToString("\n")
            text.setPadding(0, 4, 0, 4)
            // The meet point of a point can be changed while the trip is open.
            if (tripPresenter.trip?.isClosed == false) {
                text.setOnClickListener {
                    val hint = tripPresenter.getCarInfo()?.routeMeta?.points?.getOrNull(index)?.meetHint
                        ?: getString(R.string.meet_point_hint)
                    showDialogFragment(supportFragmentManager, MeetPointsPanel.newInstance(index, point, hint), meetPointDialogTag)
                }
            }
            container.addView(text)
        }
    }

    override fun hideBottomSheet() {
        ViewUtils.hide(findViewById(R.id.popup_panel))
    }

    /**
     * Success stays silent. A failure shows the server message or a generic error, and a null
     * response is shown as a connection error.
     */
    override fun showResponse(response: ApiResponse?) {
        setProgressVisible(false)
        if (response == null) {
            showTitle(getString(R.string.ConnectionErrorMsg))
        } else if (!response.isSuccess) {
            showTitle(response.message ?: getString(R.string.ProgramErrorMsg))
        }
    }

    /**
     * Unlike showResponse, this shows the message even on success; showTitle drops a null or blank
     * message.
     */
    override fun showResponseMessage(response: ApiResponse?) {
        setProgressVisible(false)
        showTitle(if (response == null) getString(R.string.ConnectionErrorMsg) else response.message)
    }

    /**
     * A dialog appears only when there is text. It is titled info on success and error otherwise,
     * including for a null response.
     */
    override fun showResponseDialog(response: ApiResponse?) {
        setProgressVisible(false)
        val message = if (response == null) getString(R.string.ConnectionErrorMsg) else response.message
        if (!message.isNullOrBlank()) {
            showWarning(getString(if (response?.isSuccess == true) R.string.info else R.string.error), message)
        }
    }

    override fun onOrderChanged() {
        // Refreshes the chat button and redraws the route with the stored tracking data, when the
        // map exists.
        val trip = tripPresenter.trip
        setVisible(R.id.trip_chat, trip?.isChatAvailable == true)
        mapView?.let { updateRoute(it, trip?.routeEx, trackOrder) }
    }

    override fun onOrderCanceled() {
        // Cancelling does everything finishing does, and also hides the pay-to-driver button.
        onTripFinished()
        setVisible(R.id.trip_pay2driver, false)
    }

    override fun onTripFinished() {
        // Clears the live parts of the trip: offers, the wait-extension dialog and the car marker.
        hideOffers()
        hideExtendWaitTimeDialog()
        nearCarMarker?.setVisible(false)
    }

    // endregion

    // region Callbacks of the panels and dialogs

    override fun onCallMethodSelected(contact: CallContactResponse, confirmed: Boolean) {
        // Only the first method is used, and first() requires at least one. The contact dialog
        // passes a contact narrowed to the picked method.
        val method = contact.methods.first()
        if (method.hasConfirmation) {
            AlertDialog.Builder(this, R.style.PriravikDialogTheme)
                .setMessage(method.confirmation)
                .setPositiveButton(R.string.Call) { _, _ -> callMethod(contact, method) }
                .setNegativeButton(R.string.Cancel, null)
                .show()
        } else {
            callMethod(contact, method)
        }
    }

    override fun onChatClick() {
        tripId?.let { ChatActivity.start(this, it) }
    }

    override fun onTicketMethodClick() {
        tripId?.let { tripPresenter.createTicketOrOpenExists(it) }
    }

    override fun onReasonSelected(reason: KeyValue) {
        val trip = tripPresenter.trip
        // Analytics receives the trip id, the current offer count and the auction flag before the
        // cancel request goes out.
        tripAnalytics.setCityAndPoint(trip?.id, tripPresenter.getOptions().size, trip?.isAuctionInProgress == true)
        tripPresenter.cancelTrip(reason)
    }

    override fun onLoadFailed() {
        showTitle(getString(R.string.ConnectionErrorMsg))
    }

    override fun onHeaderAction(type: HeaderAction, payload: Any?) {
        when (type) {
            HeaderAction.AddDestinationPoint -> openAddDestination()
            // IncreasePrice is handled only when its payload is a ServicesDialog.
            HeaderAction.IncreasePrice -> (payload as? ServicesDialog)?.let { showServicesDialog(it) }
        }
    }

    override fun onCommandChosen(command: PayCommand) {
        when (command.type) {
            // SMS opens a composer to the bank phone with the command as the body.
            PayCommand.PayCommandType.SMS_TYPE -> startSafely(
                Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + command.bankPhone)).putExtra("sms_body", command.command))
            // USSD fills the dialer with the command, URI-encoded so characters such as # survive
            // in the tel URI.
            PayCommand.PayCommandType.USSD_TYPE -> startSafely(
                Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(command.command))))
            PayCommand.PayCommandType.COPY_PHONE_TYPE -> {
                // The bank phone is copied under the command's text as the label, and that text is
                // then shown.
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText(command.text, command.bankPhone))
                showTitle(command.text)
            }
            PayCommand.PayCommandType.PAID_TYPE -> tripPresenter.pay2DriverPaid()
            null -> {}
        }
    }

    override fun onMeetPointSelected(index: Int, meetPoint: String, title: String?, subtitle: String?) {
        tripPresenter.setMeetPoint(index, meetPoint)
    }

    override fun onAccept(offerId: String) {
        // Analytics records the offer count before the presenter acts on the offer.
        tripAnalytics.showTab(tripPresenter.getOptions().size)
        tripPresenter.acceptOffer(offerId)
    }

    override fun onDecline(offerId: String) {
        tripAnalytics.refreshOrders()
        tripPresenter.declineOffer(offerId)
    }

    override fun onTimeout(offerId: String) {
        // An offer's countdown ran out in the adapter, and the presenter is told to expire it.
        tripPresenter.expireOffer(offerId)
    }

    // endregion

    private fun callMethod(contact: CallContactResponse, method: CallMethodResponse) {
        // Both presenter notifications happen before dialing. The dialer opens only when the
        // method has a phone, and ACTION_DIAL only fills in the number without calling.
        tripPresenter.call(this, tripId)
        tripPresenter.callTo(contact.type, method.type)
        if (!method.phone.isNullOrBlank()) {
            startSafely(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(method.phone))))
        }
    }

    private fun showServicesDialog(dialog: ServicesDialog) {
        AlertDialog.Builder(this, R.style.PriravikDialogTheme)
            .setTitle(dialog.title)
            .setMessage(dialog.message)
            .setPositiveButton(dialog.buttonName ?: getString(R.string.Ok)) { _, _ ->
                val options = dialog.options.orEmpty()
                // Analytics gets the dialog, its options and the trip's current services before
                // the dialog's options are applied; null options become an empty list.
                tripAnalytics.showTariffs(dialog, options, tripPresenter.trip?.services.orEmpty())
                tripPresenter.setServices(options)
            }
            .setNegativeButton(dialog.dismissMessage ?: getString(R.string.Cancel), null)
            .show()
    }

    private fun showReceiptDialog() {
        // The field is prefilled from receiptEmail. The spinner shown on OK stays on until a
        // response callback hides it.
        tripAnalytics.openPaymentScreen()
        val emailEdit = EditText(this)
        emailEdit.hint = getString(R.string.FillEmail)
        emailEdit.setText(receiptEmail)
        AlertDialog.Builder(this, R.style.PriravikDialogTheme)
            .setTitle(R.string.send_receipt)
            .setView(emailEdit)
            .setPositiveButton(R.string.Ok) { _, _ ->
                setProgressVisible(true)
                tripPresenter.sendReceipt(emailEdit.text.toString())
            }
            .setNegativeButton(R.string.Cancel, null)
            .show()
    }

    private fun openAddDestination() {
        // When the presenter gives no intent, nothing opens. The result comes back through
        // onActivityResult as REQUEST_DESTINATION.
        tripPresenter.getAddDestinationIntent(this)?.let { startActivityForResult(it, REQUEST_DESTINATION) }
    }

    private fun openReview(like: Boolean) {
        // Reports and hides the review panel just as its close button does, then opens the review
        // with the like flag.
        tripPresenter.showMessage("ReviewPanel")
        ViewUtils.hide(findViewById(R.id.review_panel))
        ReviewTripActivity.start(this, tripId, like)
    }

    private fun describe(comment: String?, options: List<OptionItem>?): String {
        // A non-blank comment comes first, then the non-null option names, one per line. For
        // example, a blank comment with options A and B gives "A\nB".
        return (listOfNotNull(comment?.takeIf { it.isNotBlank() }) + options.orEmpty().mapNotNull { it.name })
            .joinToString("\n")
    }

    private fun showText(id: Int, text: CharSequence?) {
        val view = findViewById<TextView>(id)
        view.text = text
        // A null or blank text also hides the view, so empty fields take no space.
        setVisible(id, !text.isNullOrBlank())
    }

    private fun setVisible(id: Int, visible: Boolean) {
        val view = findViewById<View>(id)
        if (visible) ViewUtils.show(view) else ViewUtils.hide(view)
    }

    private fun startSafely(intent: Intent) {
        // Failures such as no app handling the intent show a generic error instead of crashing the
        // screen.
        try {
            startActivity(intent)
        } catch (t: Throwable) {
            showTitle(getString(R.string.ProgramErrorMsg))
        }
    }

    companion object {
        /**
         * These request codes tell the results apart in onActivityResult.
         */
        private const val REQUEST_DESTINATION = 1
        private const val REQUEST_EDIT = 9
    }
}
