/*
 * Lets the user edit an existing trip's route, time, tariffs, payment method and extra options,
 * then validate and save it from a single price button. The activity keeps views and handles
 * input, but the trip lives in the injected editTripPresenter: handlers change
 * editTripPresenter.tripData, call refreshRoutePoints and then editTripPresenter.calculate, and
 * the presenter answers through view methods such as showOrder, showPrice, showTariffList and
 * onOrderChanged. A route change that carries an edit warning waits in two runnables until the -15
 * confirmation dialog reports positive, negative or cancel. Address search, Google Pay and other
 * child screens report back through onActivityResult, matched by request code.
 */
package com.priravik.priravik.feature.edittrip

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.priravik.base.R
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.config.DateTimeFormats
import com.priravik.priravik.analytics.OrderEditListener
import com.priravik.priravik.feature.core.BaseActivity
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.feature.core.BaseRideActivity
import com.priravik.priravik.presentation.dialog.DataDialog
import com.priravik.priravik.payments.googlepay.PaysManager
import com.priravik.priravik.meetpoint.MeetPointsPanel
import com.priravik.priravik.di.component.EditTripInjector
import com.priravik.priravik.di.factory.EditTripModule
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.feature.main.order.price.PriceDetailsPanel
import com.priravik.priravik.feature.options.MainOptionsPanel
import com.priravik.priravik.feature.options.getAdditionalOptions
import com.priravik.priravik.feature.options.getDeliveryOptions
import com.priravik.priravik.feature.options.getMainOptions
import com.priravik.priravik.feature.options.additional.AdditionalOptionsActivity
import com.priravik.priravik.feature.tariffs.TariffCategoryAdapter
import com.priravik.priravik.feature.tariffs.list.TariffsListDialog
import com.priravik.priravik.interactor.PaymentMethodsListener
import com.priravik.priravik.model.ApiResponse
import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.CalculateResponse
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.TariffGroup
import com.priravik.priravik.model.VisibilityState
import com.priravik.priravik.model.ride.Status2
import com.priravik.priravik.data.route.RoutePoint
import com.priravik.priravik.ui.adapters.RoutePointAdapter
import com.priravik.priravik.ui.widgets.DialogInfo
import com.priravik.priravik.ui.widgets.ConfirmDialogFragment
import com.priravik.priravik.ui.widgets.PriceTextAccentButton
import com.priravik.priravik.ui.widgets.RecyclerViewEmptySupport
import com.priravik.priravik.ui.widgets.RecyclerViewLoadingSupport
import com.priravik.priravik.ui.widgets.ShimmerPriravikLayout
import com.priravik.priravik.ui.widgets.PriravikProgressBar
import com.priravik.priravik.utils.AppRuntime
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.utils.dpToPx
import com.priravik.priravik.utils.HelperFunctions
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.view.ViewUtils
import ru.priravik.tools.Log
import ru.priravik.tools.ViewExtension
import ru.priravik.tools.ui.PaddingItemDecoration
import java.text.ParseException
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Implements the callbacks of the panels and dialogs it opens (meet points, tariff categories,
 * tariff list, price details, payment methods), so their results all arrive in this activity.
 */
class EditTripActivity : BaseRideActivity(),
    TripEditorView, PaymentMethodsListener, MeetPointsPanel.Callback,
    TariffCategoryAdapter.OnCategoryClickListener, TariffsListDialog.Listener, PriceDetailsPanel.Callback {

    /**
     * Set by the inject call in initActivityComponent. Although declared as EditTripView, it is
     * also cast to Presenter to init it, to read isJobCompleted and to cancel its job; because it
     * is lateinit, any use before injection throws.
     */
    @Inject
    lateinit var editTripPresenter: EditTripView

    /**
     * The action a -15 dialog is guarding. Only onPositiveClicked runs it, and it is cleared after
     * every -15 answer.
     */
    private var pendingRunnable: Runnable? = null
    /**
     * The undo action run on a negative answer or a cancel of the -15 dialog. onItemClick sets it
     * to null, so declining an address search simply drops the pending action.
     */
    private var postActivityRunnable: Runnable? = null
    /**
     * The subcomponent built in initActivityComponent. It stays null, and nothing is injected,
     * when activityComponent is null.
     */
    private var paymentClient: EditTripInjector? = null

    @Inject
    lateinit var editRideActivityAnalytics: OrderEditListener

    /**
     * Created on first use by findCachedViewById and keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Found in initViews. Its scroll offset drives the toolbar elevation, and most panel views are
     * looked up inside it.
     */
    private var scrollView: ScrollView? = null
    /**
     * A copy of the route taken when points are reordered, so postActivityRunnable can put it
     * back.
     */
    private var routePoints: ArrayList<RoutePointResponse?>? = null

    /**
     * Given to every RoutePointAdapter built in showOrder. showOrder calls its onItemClick
     * directly, and onMeetPointSelected calls its onPointEdited, so those paths share its rules.
     */
    private val pointCallbacks = object : RoutePointAdapter.RoutePointCallbacks {

        // Two runnables are prepared before deciding whether to warn: pendingRunnable applies the
        // new order of points, postActivityRunnable reapplies routePoints. Which one runs is
        // decided by the -15 dialog callbacks, or pendingRunnable runs at once when there is no
        // edit warning.
        override fun onPointsChanged(points: List<RoutePointResponse?>) {
            editRideActivityAnalytics.trackShiftMarks(this@EditTripActivity.javaClass.simpleName)
            // A new ArrayList copies the current route, so a later setPoints(points) leaves the
            // saved order as it was. If routeEx is null, routePoints becomes null and the undo
            // runnable does nothing.
            routePoints = editTripPresenter.tripData?.routeEx?.let { ArrayList<RoutePointResponse?>(it) }
            pendingRunnable = Runnable {
                editTripPresenter.setPoints(points)
                // The adapter reads addresses back from the presenter, so the refresh must come
                // after setPoints, and calculate prices the route that was just applied.
                refreshRoutePoints()
                editTripPresenter.calculate()
            }
            postActivityRunnable = Runnable {
                routePoints?.let {
                    editTripPresenter.setPoints(it)
                    refreshRoutePoints()
                    editTripPresenter.calculate()
                }
            }

            // A non-null currentTitle means edits to the trip need confirmation first.
            if (editTripPresenter.currentTitle != null) {
                // The dialog text is the trip's pointEditingAlert, the value currentTitle checks;
                // the !! throws if the trip is gone by then.
                showErrorDialog(editTripPresenter.tripData?.pointEditingAlert!!)
            } else {
                // With no warning the new order is applied at once. postActivityRunnable stays set
                // until the next action replaces it.
                pendingRunnable!!.run()
            }
        }

        // Stores the meet point text as the comment of the route point at index. The lookup uses
        // getOrNull, so an index outside the route skips the store but still updates the presenter
        // and redraws the row.
        override fun onPointEdited(index: Int, meetPoint: String?, first: String?, second: String?) {
            editRideActivityAnalytics.trackCommentOnce(meetPoint ?: "", this@EditTripActivity.javaClass.simpleName)
            editTripPresenter.tripData?.routeEx?.getOrNull(index)?.comment = meetPoint
            // index == 0 tells the presenter the edited point is the start point; every other
            // index counts as a later point.
            editTripPresenter.updateMeetPoint(index == 0, first, second)
            // The adapter is given the current trip settings before only that row is redrawn.
            routeAdapter?.setRouteData(editTripPresenter.tripSettings)
            routeAdapter?.notifyItemChanged(index)
        }

        // Opens MeetPointsPanel for one point. Its answer comes back through onMeetPointSelected.
        override fun onPointClicked(index: Int, meetHint: String, view: View) {
            // The presenter returns a pair of values for the start point or for later points. A
            // null pair passes nulls to the panel.
            val params = editTripPresenter.meetPointParams(index == 0)
            showDialogFragment(
                supportFragmentManager,
                MeetPointsPanel.newInstance(
                    index,
                    editTripPresenter.tripData?.routeEx?.getOrNull(index),
                    meetHint,
                    editTripPresenter.isPaymentEnabled,
                    !editTripPresenter.isEditable,
                    params?.first,
                    params?.second,
                    editable = editTripPresenter.orderItems?.firstOrNull()?.getRouteItem(index)
                        ?.meetPointMeta?.isEditable ?: true
                ),
                BaseActivity.meetPointDialogTag
            )
        }

        // Opens address search for one position. The launch is wrapped in pendingRunnable, so it
        // can wait behind the -15 warning like a reorder does.
        override fun onItemClick(position: Int, title: String, add: Boolean?) {
            // Analytics state is reset before each address pick.
            editRideActivityAnalytics.reset()
            hideKeyboard()
            pendingRunnable = Runnable {

                // Nothing happens without a trip or without its editOptions.
                val order = editTripPresenter.tripData ?: return@Runnable
                val permissions = order.editOptions ?: return@Runnable
                val points = order.routeEx

                // The first point can be changed only if the list is empty or canChangeSource
                // allows it, and an existing address needs canChangeAddress; an empty slot can
                // always be filled, and so can a position past the end of the list.
                if ((points.isNullOrEmpty() || permissions.startPoint || position != 0) &&
                    (permissions.endPoint || points?.getOrNull(position) == null)
                ) {
                    // With additionalPoints off, existing middle and last points (1 up to size-1)
                    // cannot be changed, while position 0 and positions at or past the end still
                    // can. For example, with three points, positions 1 and 2 return here and
                    // position 3, an appended point, goes on.
                    if (!permissions.additionalPoints && position >= 1 && position < points!!.size) {
                        return@Runnable
                    }

                    val pointsTyped = order.routeEx

                    val intent = Intent(this@EditTripActivity, AddressSearchActivity::class.java)
                    val tariffIds = order.tariffList
                    // Passes the trip's tariff class ids to the search screen as an int array, or
                    // null when tariffList is null.
                    intent.putExtra("extraTariffIds", tariffIds?.toIntArray())

                    // Uses the POI category of the route item at this position in the first order
                    // item, or null.
                    intent.putExtra(
                        "extraPoiCategory",
                        editTripPresenter.orderItems?.firstOrNull()?.getRouteItem(position)
                            ?.poiCategory
                    )
                    intent.putExtra("extraPointIndex", position)

                    val existingAddresses = arrayListOf<RoutePointResponse?>()

                    // For a position past the end of the route this is null, so the search starts
                    // with no previous address.
                    intent.putExtra("extraPreviousAddress", pointsTyped!!.getOrNull(position) as Parcelable?)
                    intent.putExtra("extraShowNearDrivers", true)

                    // Collects neighbours for the search screen. The point before is added even
                    // when it is null, but the point after is added only when it is non-null. For
                    // example, position 0 in a two-point route yields just the second point.
                    if (position - 1 >= 0) {
                        existingAddresses.add(pointsTyped[position - 1])
                    }
                    if (position + 1 < pointsTyped.size && pointsTyped[position + 1] != null) {
                        existingAddresses.add(pointsTyped[position + 1])
                    }

                    intent.putExtra("extraSelectedAddressTitle", title)
                    intent.putParcelableArrayListExtra(
                        "extraNeighbourAddresses",
                        existingAddresses
                    )
                    // The list-visibility extra is sent only when the caller gave a value.
                    if (add != null) {
                        intent.putExtra("extraAddressesListVisible", add)
                    }
                    // Request code 1 is answered in the first branch of onActivityResult.
                    startActivityForResult(intent, 1)

                    // The cast treats the route as having no null entries for the analytics call,
                    // which runs after the search screen has been started.
                    editRideActivityAnalytics.trackPoint(
                        pointsTyped as List<RoutePointResponse>,
                        position,
                        this@EditTripActivity.javaClass.simpleName
                    )
                }
            }
            // This path has no undo, so a negative answer or a cancel only clears the pending
            // search.
            postActivityRunnable = null
            val pointErrorTitle: String? = editTripPresenter.currentTitle
            if (pointErrorTitle != null) {
                showErrorDialog(pointErrorTitle)
            } else {
                pendingRunnable?.run()
            }
        }

        // Deletion uses its own ConfirmDialogFragment under dialogTag, not the -15 path. Any edit
        // warning is appended to the question, and the removal happens only on the positive
        // button.
        override fun onPointDeleted(position: Int) {
            val dialogInfo = DialogInfo().apply {
                message = getString(R.string.ConfirmRemoveRoutePoint)
                okButton = getString(R.string.Yes).toUpperCase()
            }
            val pointErrorMessage = editTripPresenter.currentTitle
            if (pointErrorMessage != null) {
                dialogInfo.message += "\n\n" + pointErrorMessage
            }
            val dialog = ConfirmDialogFragment.newInstance(dialogInfo)
            dialog.setPositiveListener(View.OnClickListener {
                editRideActivityAnalytics.trackDeleteMark(this@EditTripActivity.javaClass.simpleName)
                // Removes the point first, then redraws the list from the presenter and
                // recalculates, the same order used for every route change.
                editTripPresenter.removePoint(position)
                refreshRoutePoints()
                editTripPresenter.calculate()
            })
            showDialogFragment(supportFragmentManager, dialog, BaseActivity.dialogTag)
        }

        // Opens the delivery data dialog for a point, using the trip settings info, the point's
        // meta title and the delivery options found among the trip's services.
        override fun onDeliveryPointClicked(i: Int, item: RoutePoint?) {
            val drivers = editTripPresenter.tripSettings
            val fragment = DataDialog.newInstance(
                drivers?.info,
                item?.meta?.title,
                getDeliveryOptions(editTripPresenter.tripData?.services),
                object : DataDialog.Callback {
                    override fun onDeliveryChanged(text: String?, options: List<OptionItem>?) {
                        // A callback where both text and options are null changes nothing.
                        // Otherwise the text is written to the point's meta label and to the
                        // presenter, and the options replace the trip's delivery services.
                        if (text != null || options != null) {
                            item?.meta?.label = text
                            editTripPresenter.setDeliveryText(text)
                            editTripPresenter.tripData?.setServices(options)
                            refreshRoutePoints()
                            editTripPresenter.calculate()
                        }
                    }
                }
            )
            // Added through a plain transaction under the tag "delivery" rather than through
            // showDialogFragment.
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(fragment, "delivery")
            transaction.commit()
        }

    }

    /**
     * Enables each edit panel from the matching editOptions flag. With no trip or no editOptions,
     * every panel is disabled.
     */
    private fun updateActionButtons() {
        val order: Status2? = editTripPresenter.tripData
        if (order?.editOptions == null) {
            timeLayout?.isEnabled = false
            timePanel?.isEnabled = false
            paymentLayout?.isEnabled = false
            paymentPanel?.isEnabled = false
            tariffPanel?.isEnabled = false
            additionalOptionsLayout?.isEnabled = false
            extraOptionsHeader?.isEnabled = false
        } else {
            // Reads editOptions again after the null check. Time and payment each control two
            // views, and addPrices controls both the options layout and its header.
            val permissions_ = editTripPresenter.tripData?.editOptions
            permissions_?.let { permissions ->
                timeLayout?.isEnabled = permissions.date
                timePanel?.isEnabled = permissions.date
                paymentLayout?.isEnabled = permissions.paymentMethod
                paymentPanel?.isEnabled = permissions.paymentMethod
                tariffPanel?.isEnabled = permissions.tariffClass
                additionalOptionsLayout?.isEnabled = permissions.addPrices
                extraOptionsHeader?.isEnabled = permissions.addPrices
            }
        }
    }

    /**
     * Does nothing when the options panel is missing. When the panel is present, the !! requires
     * tripData to be set.
     */
    private fun updateOptionsPanel() {
        val panel = findCachedViewById(R.id.main_options_panel) as MainOptionsPanel?
        if (panel != null) {
            val options = getMainOptions(editTripPresenter.tripData?.services)
            panel.setOptions(options, editTripPresenter.tripData!!)
        }
    }

    /**
     * setContentViewSafe returning false stops setup before views, listeners or the presenter
     * are touched.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!setContentViewSafe(R.layout.activity_edit_ride)) {
            return
        }

        // initViews must run before initViewListeners, because the listeners attach to views found
        // there. The presenter is initialised last with the launching intent, which start fills
        // with ride_id and open_add_address.
        editRideActivityAnalytics.openEditScreen()
        initViews()
        initViewListeners()

        (editTripPresenter as? Presenter<*>)?.init(this, intent)
    }

    override fun initViews() {
        super.initViews()

        toolbar = findViewById(R.id.tool_bar)
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.back_button)
            actionBar.setHomeActionContentDescription(R.string.back)
            actionBar.setTitle(R.string.editing_order)
        }
        scrollView = findViewById(R.id.edit_ride_content)
        // Any nonzero vertical scroll raises the toolbar; scrolling back to the top flattens it.
        scrollView!!.viewTreeObserver.addOnScrollChangedListener {
            setToolbarElevation(scrollView!!.scrollY != 0)
        }

        routeList = findViewById(R.id.list_route)
        routeList?.layoutManager = object : LinearLayoutManager(applicationContext) {
            // the route list lies inside the scroll view and must not scroll itself
            override fun canScrollVertically(): Boolean = false
        }

        // These panels are looked up inside scrollView, and the !! calls throw if the layout lacks
        // it or timeLayout.
        timePanel = scrollView!!.findViewById(R.id.time_panel)
        timeSelectView = scrollView!!.findViewById(R.id.time_select)
        timeLayout = scrollView!!.findViewById(R.id.time_layout)
        timeSubtitleView = timeLayout!!.findViewById(R.id.time_subtitle)

        tariffPanel = scrollView!!.findViewById(R.id.tariff_panel)
        tariffSelectView = scrollView!!.findViewById(R.id.tariff_select)
        subTariffSelectView = scrollView!!.findViewById(R.id.sub_tariff_select)

        // isCardPayment chooses between two layout variants: feedtime_new inside the time row, or
        // the separate feedtime view.
        val feedtime: TextView? = if (isCardPayment()) {
            timeLayout!!.findViewById(R.id.feedtime_new)
        } else {
            scrollView!!.findViewById(R.id.feedtime)
        }
        feedTimeView = feedtime

        extraOptionsHeader = scrollView!!.findViewById(R.id.extra_options_header)
        additionalOptionsLayout = scrollView!!.findViewById(R.id.additional_options_layout)

        paymentPanel = scrollView!!.findViewById(R.id.payment_panel)
        cashLayout = scrollView!!.findViewById(R.id.cash_layout)
        paymentCashSelectView = scrollView!!.findViewById(R.id.payment_cash_select)
        paymentLayout = scrollView!!.findViewById(R.id.payment_layout)
        paymentSubtitleView = paymentLayout!!.findViewById(R.id.payment_subtitle)

        (findCachedViewById(R.id.bPrice) as PriceTextAccentButton).setCallbacks(object : PriceTextAccentButton.Callbacks {

            override fun onButtonClick() {
                // The presenter reports a state code. Codes 1, 2 and 3 show the first problem as a
                // snackbar, 100 starts payment, 200 saves, and any other code does nothing.
                when (editTripPresenter.priceButtonState()) {
                    1 -> {
                        // routeSummary pairs the index of the failing point (first) with the point
                        // itself (second). A null pair shows nothing.
                        val error = editTripPresenter.routeSummary
                        if (error != null) {
                            when (error.first) {
                                // Index 0 with no point asks for a departure point. A point whose
                                // label is blank gets SelectPoint with its lowercased title, and a
                                // point that has a label leaves message null.
                                0 -> {
                                    var message: String? = null
                                    if (error.second == null) {
                                        message = getString(R.string.SelectPointOfDepartureMsg)
                                    } else if (error.second?.label.isNullOrBlank()) {
                                        message = getString(
                                            R.string.SelectPoint,
                                            error.second?.title!!.toLowerCase()
                                        )
                                    }
                                    showSnackbar(getContentView(), message)
                                }

                                // The same checks as index 0, but a missing point asks for a
                                // destination.
                                1 -> {
                                    var message: String? = null
                                    if (error.second == null) {
                                        message = getString(R.string.SelectDestinationMsg)
                                    } else if (error.second?.label.isNullOrBlank()) {
                                        message = getString(
                                            R.string.SelectPoint,
                                            error.second?.title!!.toLowerCase()
                                        )
                                    }
                                    showSnackbar(getContentView(), message)
                                }

                                else -> {
                                    // For other indexes a point without a description gets the
                                    // point message; a null point gives a null message.
                                    var message: String? = null
                                    if (error.second != null && error.second?.label.isNullOrBlank()) {
                                        message = getString(
                                            R.string.SelectPoint,
                                            error.second?.title!!.toLowerCase()
                                        )
                                    }
                                    showSnackbar(getContentView(), message)
                                }
                            }
                        }
                    }

                    2 -> {
                        // Shows the required text of the first stop the presenter lists, if there
                        // is one.
                        val error = editTripPresenter.stops.firstOrNull()
                        if (error != null) {
                            showSnackbar(getContentView(), error.required)
                        }
                    }

                    3 -> {
                        // Shows the validation error of the first order option the presenter
                        // lists.
                        val error = editTripPresenter.orderOptions.firstOrNull()
                        if (error != null) {
                            showSnackbar(getContentView(), error.getValidationError(this@EditTripActivity))
                        }
                    }

                    100 -> {
                        // The loader shown here is hidden through hideLoading when request 991 is
                        // cancelled or fails, or when the presenter reports back.
                        showLoading(getString(R.string.changing_order))
                        val order: Status2? = editTripPresenter.tripData
                        // A trip with no paymentType is treated as "Cash". startPayment acts only
                        // on "GooglePay".
                        val paymentMethod = order?.paymentType ?: "Cash"

                        launch {
                            startPayment(paymentMethod, editTripPresenter.priceInfo())
                        }
                    }

                    200 -> {
                        refreshOrder()
                    }
                }
            }

            // Opens the price breakdown only when the button's loader is hidden and the price data
            // has details; in every other case data is cleared and nothing opens.
            override fun onPriceClick() {
                var data = editTripPresenter.priceInfo()
                if (data != null) {
                    if (!(!(findCachedViewById(R.id.bPrice) as PriceTextAccentButton).isLoaderVisible && data.hasPriceDetails())) {
                        data = null
                    }
                    if (data != null) {
                        // The panel is added under the tag "price_details". Its dismiss callback,
                        // onPriceDetailsDismissed, does nothing.
                        val transaction = supportFragmentManager.beginTransaction()
                        transaction.add(
                            PriceDetailsPanel.newInstance(data, getString(R.string.Save)),
                            "price_details"
                        )
                        transaction.commit()
                    }
                }
            }
        })


        (findCachedViewById(R.id.main_options_panel) as MainOptionsPanel).setOptionChangedListener(object : MainOptionsPanel.OnOptionChangedListener {
            // Forwards to the activity's onOptionChanged, which writes the value into the trip's
            // services.
            override fun onOptionChanged(option: OptionItem) {
                this@EditTripActivity.onOptionChanged(option)
            }
        })
        val rvCategories = findCachedViewById(R.id.rvCategories) as RecyclerViewEmptySupport
        // The adapter reports category clicks to this activity through
        // TariffCategoryAdapter.OnCategoryClickListener.
        val adapter = TariffCategoryAdapter(this)
        categoriesAdapter = adapter
        rvCategories.adapter = adapter

        (this.findCachedViewById(R.id.rvCategories) as RecyclerView).layoutManager =
                LinearLayoutManager(this, 0, false)
        (this.findCachedViewById(R.id.rvCategories) as RecyclerViewLoadingSupport)
            .addItemDecoration(
                PaddingItemDecoration(
                    1,
                    this.dpToPx(16),
                    this.dpToPx(16)
                )
            )
        (this.findCachedViewById(R.id.rvCategories) as RecyclerViewLoadingSupport).setLoadingView(
            this.findCachedViewById(R.id.shimmer_empty) as ShimmerPriravikLayout
        )
        (this.findCachedViewById(R.id.rvCategories) as RecyclerViewLoadingSupport).setForceHide(false)
        (this.findCachedViewById(R.id.shimmer_empty) as ShimmerPriravikLayout).inflatePlaceholders(
            3, 5
        )
        (this.findCachedViewById(R.id.shimmer_items_container) as LinearLayout).orientation = LinearLayout.HORIZONTAL
        // Each layout variant hides the views of the other. The card variant drops action_panel
        // and the extra options card, and the other variant drops action_panel_v2 and the category
        // shimmer.
        if (isCardPayment()) {
            ViewUtils.hide(findCachedViewById(R.id.action_panel) as LinearLayout?)
            ViewUtils.hide(findCachedViewById(R.id.extra_options_panel) as CardView?)
        } else {
            ViewUtils.hide(findCachedViewById(R.id.action_panel_v2) as ConstraintLayout?)
            ViewUtils.hide(findCachedViewById(R.id.shimmer_empty) as ShimmerPriravikLayout?)
        }
        val canChangeNotes = editTripPresenter.tripData?.editOptions?.rem

        // Applies medium and regular fonts to views found above. Any of them may be null here.
        FontManager.setMedium(
            timeSelectView, tariffSelectView,
            paymentCashSelectView, subTariffSelectView, feedTimeView
        )
        FontManager.setRegular(
            additionalOptionsLayout?.findViewById<TextView>(R.id.additional_options_title),
            paymentSubtitleView,
            timeSubtitleView
        )
    }

    /**
     * Only "GooglePay" does anything. It builds a payment data task from the calculated price and
     * currency, which may be null, and lets AutoResolveHelper resolve it under request code 991.
     */
    fun startPayment(type: String, data: CalculateResponse?) {
        when (type) {
            "GooglePay" -> {
                AutoResolveHelper.resolveTask(
                    PaysManager.createPaymentDataTask(
                        this,
                        data?.price,
                        data?.currencyCode
                    ), this, 991
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The result code is checked first, so RESULT_OK looks at the request code,
        // RESULT_CANCELED reacts only to 991, and AutoResolveHelper.RESULT_ERROR applies whatever
        // the request code.
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                // Address search returns the index of the affected point under "point", or -1.
                // After 250 ms on the route list's handler, its chip is clicked when payment is
                // enabled; with no route list nothing is posted.
                1 -> {
                    if (data != null) {
                        val index = data.getIntExtra("point", -1)
                        val recyclerView: RecyclerView? = routeList
                        recyclerView?.postDelayed({
                            if (editTripPresenter.isPaymentEnabled) {
                                routeAdapter?.clickChipAt(index)
                            }
                        }, 250)
                    }
                }

                // Restores the presenter's cached order and recalculates only once the order is
                // submitted. The options badge is then rebuilt from the restored services.
                17 -> {
                    editTripPresenter.restoreCachedOrder()
                    if (editTripPresenter.isOrderSubmitted()) {
                        editTripPresenter.calculate()
                    }
                    updateOptionsBadge()
                }

                // Google Pay data, when present in the result, goes to the presenter through
                // onPaymentDataLoaded.
                991 -> {
                    if (data != null) {
                        val paymentData = PaymentData.getFromIntent(data)
                        if (paymentData != null) {
                            onPaymentDataLoaded(paymentData)
                        }
                    }
                }
            }

            Activity.RESULT_CANCELED -> {
                if (requestCode == 991) {
                    hideLoading()
                }
            }

            // The failure status code is only logged by showPaymentError, which also hides the
            // loader.
            AutoResolveHelper.RESULT_ERROR -> {
                val status = AutoResolveHelper.getStatusFromIntent(data)
                if (status != null) {
                    showPaymentError(status.statusCode)
                }
            }
        }
    }

    /**
     * Formats the code, for example 8 becomes "Error code: 8", logs it as a warning and hides the
     * loader. The user is shown no message.
     */
    private fun showPaymentError(stateCode: Int) {
        val message = String.format("Error code: %d", stateCode)
        Log.w("loadPaymentData failed", message)
        hideLoading()
    }

    private fun onPaymentDataLoaded(paymentData: PaymentData) {
        editTripPresenter.handleGooglePayPaymentData(paymentData)
    }

    /**
     * The loader is hidden only when the presenter's job has completed. If editTripPresenter is
     * not a Presenter, the check fails and the loader stays.
     */
    override fun hideLoading() {
        if ((editTripPresenter as? Presenter<*>)?.isJobCompleted == true) {
            val progress: PriravikProgressBar? = findCachedViewById(R.id.loader) as PriravikProgressBar?
            if (progress != null) {
                progress.hide(this)
            }
        }
    }


    /**
     * Open confirmation dialogs are dismissed first. The background blurs only when the content
     * layout is visible, which showOrder arranges.
     */
    override fun showLoading(message: String?) {
        dismissDialogs()
        val progress: PriravikProgressBar? = findCachedViewById(R.id.loader) as PriravikProgressBar?
        if (progress != null) {
            progress.setBlurBackground(ViewUtils.isVisible(findCachedViewById(R.id.clContentLayout) as CoordinatorLayout?))
        }
        val progress2: PriravikProgressBar? = findCachedViewById(R.id.loader) as PriravikProgressBar?
        if (progress2 != null) {
            progress2.show(this, message, false)
        }
    }


    /**
     * The card variant uses ViewUtils.hide on feedtime_new, and the other variant uses
     * ViewUtils.invisible on feedtime.
     */
    private fun updateFeedTime() {
        if (isCardPayment()) {
            ViewUtils.hide(findCachedViewById(R.id.feedtime_new) as TextView?)
        } else {
            ViewUtils.invisible(findCachedViewById(R.id.feedtime) as TextView?)
        }
    }

    /**
     * A null selection clears dateEx. Otherwise the date is formatted with
     * DateTimeFormats.dateTimeFormat in the calendar's time zone and stored as dateEx; the
     * display, the badge and the price are then refreshed in that order.
     */
    override fun applyOrderTime(date: Calendar, selected: Date?) {
        if (selected != null) {
            val format = DateTimeFormats.dateTimeFormat
            if (date != null) {
                val tz = date.timeZone
                if (tz != null) {
                    format.timeZone = tz
                }
            }
            editTripPresenter.tripData?.dateEx = format.format(selected)
        } else {
            editTripPresenter.tripData?.dateEx = null
        }
        showOrderTime(selected)
        updateOptionsBadge()
        editTripPresenter.calculate()
    }

    /**
     * A null method stores account id 0 and a null type. showPaymentMethod reads the paymentMethod
     * getter, which looks the method up again from the values just stored.
     */
    override fun onPaymentMethodSelected(paymentMethod: PaymentMethod?) {
        val order = editTripPresenter.tripData
        order?.accountId = paymentMethod?.id ?: 0
        order?.paymentType = paymentMethod?.typeLabel
        showPaymentMethod(this.paymentMethod)
        // Recalculation happens only once the order is submitted, while the options panel is
        // always redrawn.
        if (editTripPresenter.isOrderSubmitted()) {
            editTripPresenter.calculate()
        }
        updateOptionsPanel()
    }


    override fun onTariffsSelected(result: List<PriceInfo>?) {
        // The delivery details are dropped only when the selected tariffs differ from the current
        // ones.
        if (!PriceInfo.haveSameClassIds(editTripPresenter.orderItems, result)) {
            editTripPresenter.onTripChanged()
        }
        val order: Status2? = editTripPresenter.tripData
        if (order != null) {
            // tariffList becomes the class ids of the selection, or null when result is null.
            order.tariffList = result?.map { it.classId } as ArrayList<Int>?
        }
        // The card variant redraws the category groups from the presenter; the other variant lists
        // the selected tariffs.
        if (isCardPayment()) {
            showTariffGroups(orderedServices)
        } else {
            showTariffList(result)
        }

        editTripPresenter.setMapEnabled(true)
        refreshRoutePoints()
        editTripPresenter.calculate()
    }

    /**
     * Does nothing until showOrder has built the adapter. The adapter gets a fresh mutable copy of
     * the presenter's addresses and settings.
     */
    override fun refreshRoutePoints() {
        val adapter = routeAdapter ?: return
        adapter.updatePoints(editTripPresenter.addresses.toMutableList(), editTripPresenter.tripSettings)
    }

    /**
     * Only the card variant shows a loading shimmer in place of the payment row.
     * onPaymentMethodsLoaded reverses it.
     */
    override fun showPaymentMethodsLoading() {
        if (isCardPayment()) {
            (findCachedViewById(R.id.shimmer_payment_container) as ShimmerFrameLayout).showShimmer(true)
            ViewUtils.show(
                findCachedViewById(R.id.shimmer_payment_container) as ShimmerFrameLayout?
            )
            ViewUtils.invisible(findCachedViewById(R.id.payment_layout) as ConstraintLayout?)
        }
    }

    override fun onPaymentMethodsLoaded() {
        showPaymentMethod(paymentMethod)
        if (isCardPayment()) {
            (findCachedViewById(R.id.shimmer_payment_container) as ShimmerFrameLayout).hideShimmer()
            ViewUtils.hide(findCachedViewById(R.id.shimmer_payment_container) as ShimmerFrameLayout?)
            ViewUtils.show(findCachedViewById(R.id.payment_layout) as ConstraintLayout?)
        }
    }

    /**
     * The new list is ignored; the row is redrawn from the current trip through the paymentMethod
     * getter.
     */
    override fun onPaymentMethodsChanged(list: MutableList<PaymentMethod>?) {
        showPaymentMethod(paymentMethod)
    }

    /**
     * The shimmer appears only in the card variant and only while no tariff groups are held, so a
     * reload with groups already present keeps them on screen.
     */
    override fun onTariffsLoading() {
        val r: Collection<TariffGroup>? = orderedServices
        if ((r == null || r.isEmpty()) && isCardPayment()) {
            (findCachedViewById(R.id.rvCategories) as RecyclerViewLoadingSupport).setForceHide(false)
            val adapter = categoriesAdapter
            adapter?.setCategories(ArrayList())
            (findCachedViewById(R.id.shimmer_additional_options) as ShimmerFrameLayout).showShimmer(true)
            ViewUtils.show(findCachedViewById(R.id.shimmer_additional_options) as ShimmerFrameLayout?)
            ViewUtils.invisible(findCachedViewById(R.id.additional_options_layout) as LinearLayout?)
        }
    }

    /**
     * The category loading view is force-hidden in both variants. The card variant still shows
     * whatever groups are held, and the other variant lists the current order items.
     */
    override fun onTariffsFailed() {
        (findCachedViewById(R.id.rvCategories) as RecyclerViewLoadingSupport).setForceHide(true)
        if (isCardPayment()) {
            showTariffGroups(orderedServices)
            (findCachedViewById(R.id.shimmer_additional_options) as ShimmerFrameLayout).hideShimmer()
            ViewUtils.hide(
                findCachedViewById(R.id.shimmer_additional_options) as ShimmerFrameLayout?
            )
            ViewUtils.show(
                findCachedViewById(R.id.additional_options_layout) as LinearLayout?
            )
        } else {
            showTariffList(tariffs)
        }
    }

    /**
     * The presenter job is cancelled before the activity goes.
     */
    override fun onDestroy() {
        (editTripPresenter as? Presenter<*>)?.jobHandle?.cancel()

        super.onDestroy()
    }

    /**
     * The back arrow leaves with RESULT_CANCELED and saves nothing.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
                return true
            }

            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Null or empty messages show no dialog, so nothing is run or undone for them.
     */
    private fun showErrorDialog(message: String?) {
        if (!TextUtils.isEmpty(message)) {
            // -15 identifies the change confirmation dialog in the dialog callbacks
            showDialogWithStrings(
                null,
                message,
                true,
                getString(R.string.Ok),
                getString(R.string.Cancel),
                null,
                -15
            )
        }
    }

    /**
     * The loader stays until the presenter answers through onOrderChanged or onError, both of
     * which hide it.
     */
    private fun refreshOrder() {
        showLoading(getString(R.string.changing_order))
        editTripPresenter.saveOrder()
    }

    fun setTariffs(tariffs: List<PriceInfo>?) {
        onTariffsSelected(tariffs as ArrayList<PriceInfo>)
        if (editTripPresenter.isOrderSubmitted()) editTripPresenter.calculate()
    }

    /**
     * Counts additional options that have a value and are visible for the trip, plus one for a
     * note when the route is editable and one for a second phone. For example, two filled visible
     * options plus a note and a second phone give a badge of 4.
     */
    private fun updateOptionsBadge() {
        val options = getAdditionalOptions(editTripPresenter.tripData?.services)
        var badgeCount = 0
        options?.forEach {
            if (!it.value.isNullOrEmpty() && it.getVisibilityFor(editTripPresenter.tripData) == VisibilityState.VISIBLE) {
                badgeCount++
            }
        }

        // The badge lives in the options layout for the card variant and in the extra options
        // header otherwise. Without a container nothing changes.
        val container: ViewGroup? = if (isCardPayment()) {
            (findCachedViewById(R.id.additional_options_layout) as LinearLayout?)?.findViewById(R.id.badge_container)
        } else {
            (findCachedViewById(R.id.extra_options_header) as LinearLayout?)?.findViewById(R.id.badge_container)
        }

        container?.run {
            if (editTripPresenter.canEditRoute() && !editTripPresenter.tripData?.note
                            .isNullOrEmpty()
            ) badgeCount += 1
            if (!editTripPresenter.tripData?.phone2
                            .isNullOrEmpty()
            ) badgeCount += 1

            // A count of zero hides the badge and its container.
            if (badgeCount > 0) {
                HelperFunctions.showBadge(
                        this@EditTripActivity,
                        R.drawable.badge_active_bg,
                        this,
                        badgeCount.toString()
                )
                ViewUtils.show(this)
            } else {
                HelperFunctions.hideBadge(this)
                ViewUtils.hide(this)
            }
        }
    }

    /**
     * Builds the option ids passed to the additional options screen. With no editOptions the list
     * is empty. For example, if both flags are false and the services have ids 5, 274 and 9, the
     * result is 274, 5, 9, because 274 is added once up front and skipped in the loop.
     */
    private fun getSelectedOptionIds(): ArrayList<Int> {
        val ids = arrayListOf<Int>()
        val permissions = editTripPresenter.tripData?.editOptions
        permissions?.let {
            if (!it.addPricesAdditionalPrice) {
                ids.add(274)
            }
            val options: List<OptionItem>? = editTripPresenter.tripData?.services
            if (options != null && !it.addPrices) {
                options.forEach { option ->
                    if (option.optionId != 274) {
                        ids.add(option.optionId)
                    }
                }
            }
        }
        return ids
    }

    /**
     * For the "priravik" api key, the tariff's services come from AppRuntime.getSelectedTariff;
     * otherwise they come from the tariff itself. The result of AppUtils.replaceOrders over those
     * and the trip's current services is stored back on the trip.
     */
    private fun updateTariffOptions(tariff: PriceInfo?) {
        val isPriravik = "priravik" == AppConfig.getInstance().apiKey
        val options = if (isPriravik && tariff != null) {
            AppRuntime.getSelectedTariff(tariff).services
        } else {
            tariff?.services
        }
        val order = editTripPresenter.tripData
        order?.setServices(
            AppUtils.replaceOrders(options, editTripPresenter.tripData?.services, true),
            true
        )
    }

    /**
     * Only the first service with the same optionId takes the new value; no match changes nothing.
     * The price is recalculated only for options marked isSuggestBeforeCreate.
     */
    fun onOptionChanged(option: OptionItem) {
        editTripPresenter.tripData?.services?.firstOrNull { it.optionId == option.optionId }?.value = option.value
        if (option.isSuggestBeforeCreate) {
            editTripPresenter.calculate()
        }
    }

    /**
     * Gives other code access to this screen's analytics listener.
     */
    fun getEditRideActivityAnalyticsInstance(): OrderEditListener = editRideActivityAnalytics

    /**
     * A null order ends the screen with RESULT_CANCELED. Otherwise a new route adapter is built
     * from the presenter's addresses and the trip's editOptions.
     */
    override fun showOrder(order: Status2?, openAddAddress: Boolean) {
        if (order != null) {
            val points = editTripPresenter.addresses
            val permissions = order.editOptions
            routeAdapter = RoutePointAdapter(this, points.toMutableList(), permissions, pointCallbacks)
            routeList?.adapter = routeAdapter
            // Opening position 1 goes through onItemClick, so the edit warning and editOptions
            // checks apply just as they do for a tap.
            if (openAddAddress) {
                pointCallbacks.onItemClick(1, getString(R.string.Destination))
            }
            // The content is shown, then panels, badge and button states are drawn before payment
            // methods and tariffs are loaded and the price is calculated.
            ViewUtils.show(findCachedViewById(R.id.clContentLayout) as CoordinatorLayout?)
            onDisplay()
            updateOptionsPanel()
            updateOptionsBadge()
            updateActionButtons()
            editTripPresenter.updatePaymentMethods()
            editTripPresenter.loadTariffs()
            editTripPresenter.calculate()
        } else {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    /**
     * On success the screen closes with RESULT_OK, which the caller that used start receives under
     * request code 9. On failure the server message is shown and the user stays on the screen.
     */
    override fun onOrderChanged(response: ApiResponse) {
        hideLoading()
        if (response.success) {
            editRideActivityAnalytics.confirmEdit()
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            editRideActivityAnalytics.trackEditError()
            showSnackbar(getContentView(), response.message)
        }
    }

    override fun showTariffList(list: List<PriceInfo>?) {
        val isPriravik = "priravik" == AppConfig.getInstance().apiKey
        val group = if (isPriravik && !list.isNullOrEmpty()) {
            // Only the "priravik" brand groups tariffs, using the order category or -1 when it has
            // none.
            editTripPresenter.getStopAddress(list.first(), editTripPresenter.tripData?.carrierId ?: -1)
        } else {
            null
        }
        // The first tariff in the list decides the selected tariff passed to showTariffs and the
        // options merged into the trip.
        showTariffs(list, group, editTripPresenter.findTariff(list?.firstOrNull()))
        updateTariffOptions(list?.firstOrNull())
        updateOptionsPanel()
        updateOptionsBadge()
    }

    /**
     * Routes the panel's answer through the same path as an inline meet point edit, then refreshes
     * that row.
     */
    override fun onMeetPointSelected(index: Int, meetPoint: String, first: String?, second: String?) {
        pointCallbacks.onPointEdited(index, meetPoint, first, second)
        routeAdapter?.setRouteData(editTripPresenter.tripSettings)
        routeAdapter?.notifyItemChanged(index)
    }

    /**
     * Both the payment methods panel and the meet point panel report closing here; neither needs
     * an action.
     */
    override fun onPanelClosed() {
        super<BaseRideActivity>.onPanelClosed()
    }

    /**
     * Snackbars are anchored to the price button when it exists.
     */
    override fun getContentView(): View {
        return (findCachedViewById(R.id.bPrice) as PriceTextAccentButton?) ?: super.getContentView()
    }

    /**
     * Parses dateEx with DateTimeFormats.dateTimeFormat, set to the session's time zone when the
     * session has a zone name. Empty dateEx or text that fails to parse gives null.
     */
    override val orderTime: Date?
        get() {
            val feedTime = editTripPresenter.tripData?.dateEx
            if (feedTime.isNullOrEmpty()) {
                return null
            }
            val city = AppRuntime.getSession()
            val format = DateTimeFormats.dateTimeFormat
            if (city != null && !TextUtils.isEmpty(city.timeZoneName)) {
                format.timeZone = TimeZone.getTimeZone(city.timeZoneName)
            }
            return try {
                format.parse(editTripPresenter.tripData?.dateEx ?: "")
            } catch (e: ParseException) {
                null
            }
        }

    /**
     * Closing the price details panel needs no action here.
     */
    override fun onPriceDetailsDismissed() {
    }

    /**
     * Closes only a ConfirmDialogFragment under dialogTag, such as the point deletion question,
     * after dismissMessages.
     */
    override fun dismissDialogs() {
        dismissMessages()
        val fragment = supportFragmentManager.findFragmentByTag(BaseActivity.dialogTag)
        if (fragment is ConfirmDialogFragment) {
            fragment.dismiss()
        }
    }

    /**
     * The tariff listener receives tripData and the payment listeners receive the trip id as they
     * are at this call.
     */
    override fun initViewListeners() {
        super.initViewListeners()
        tariffPanel?.setOnClickListener(
            TariffClickListener(editTripPresenter.tripData)
        )
        paymentLayout?.setOnClickListener(
            PaymentClickListener(editTripPresenter.tripData?.id)
        )
        paymentPanel?.setOnClickListener(
            PaymentClickListener(editTripPresenter.tripData?.id)
        )
        // Both extra options entries save the presenter's order state before opening
        // AdditionalOptionsActivity, passing whether the order is submitted and the ids from
        // getSelectedOptionIds.
        extraOptionsHeader?.setOnClickListener {
            editTripPresenter.saveOrderState(this)
            AdditionalOptionsActivity.start(this, editTripPresenter.isOrderSubmitted(), getSelectedOptionIds())
        }
        additionalOptionsLayout?.setOnClickListener {
            editTripPresenter.saveOrderState(this)
            AdditionalOptionsActivity.start(this, editTripPresenter.isOrderSubmitted(), getSelectedOptionIds())
        }
    }

    /**
     * Groups are replaced only when list is non-null, and editing them is allowed unless
     * editOptions says otherwise. The !! below requires a trip.
     */
    override fun showTariffGroups(list: List<TariffGroup>?) {
        updateOptionsBadge()
        if (list != null) {
            categoriesAdapter?.setCategories(
                list,
                editTripPresenter.tripData?.editOptions?.tariffClass ?: true
            )
        }
        val order = editTripPresenter.tripData!!
        val tariffIds = order.tariffList ?: ArrayList()
        val category = editTripPresenter.currentTariff
        // Selects the current tariff among the trip's class ids. After 500 ms the list scrolls to
        // the selected index, or 0, but only if the screen is still active and started.
        categoriesAdapter?.setSelection(category, tariffIds)
        (findCachedViewById(R.id.rvCategories) as RecyclerViewLoadingSupport?)?.postDelayed({
            if (isActive && isStarted) {
                (findCachedViewById(R.id.rvCategories) as RecyclerViewLoadingSupport?)
                    ?.smoothScrollToPosition(categoriesAdapter?.getSelectedIndex() ?: 0)
            }
        }, 500)
        // Trip options are merged from the first order item, then the options panel and the badge
        // are redrawn.
        updateTariffOptions(editTripPresenter.orderItems?.firstOrNull())
        updateOptionsPanel()
        updateOptionsBadge()
    }

    /**
     * Looks the method up in paymentsInteractor by the trip's accountId and paymentType, either of
     * which may be null.
     */
    override val paymentMethod: PaymentMethod?
        get() {
            val interactor = paymentsInteractor
            val typeId = editTripPresenter.tripData?.accountId
            return interactor.getPaymentMethodById(typeId, editTripPresenter.tripData?.paymentType)
        }

    /**
     * An error hides the loader, shows a generic message and is tracked as an edit error.
     */
    override fun onError(e: Exception?) {
        super<BaseRideActivity>.onError(e)
        hideLoading()
        showSnackbar(getContentView(), getString(R.string.ProgramErrorMsg))
        editRideActivityAnalytics.trackEditError()
    }

    override val tariffs: List<PriceInfo>?
        get() = editTripPresenter.orderItems

    /**
     * The class ids of the current order items, or an empty list, as handed to TariffsListDialog.
     */
    override val selectedTariffIds: MutableList<Int>
        get() = tariffs?.map { it.classId }?.toMutableList() ?: mutableListOf()

    /**
     * Saves the order state and opens the tariff list for the category. The !! requires the
     * category to have a code; a null category does nothing.
     */
    override fun onCategoryInfoClicked(category: TariffGroup?) {
        if (category != null) {
            editTripPresenter.saveOrderState(this)
            baseActivityAnalytics.onTariffDetails(
                editTripPresenter.tripData,
                AppUtils.getTopActivitySimpleName(this)
            )
            val dialog = TariffsListDialog.newInstance(
                category.code!!,
                selectedTariffIds,
                editTripPresenter.isOrderSubmitted(),
                AppRuntime.getSession()?.tariffDescriptionEnabled ?: false
            )
            showDialogFragment(supportFragmentManager, dialog, "fragment_dialog")
        }
    }

    override val orderedServices: List<TariffGroup>?
        get() = editTripPresenter.tariffs

    /**
     * From API 21 the toolbar gets a 4 dp elevation rounded to pixels, so a density of 2.0 gives
     * 8.5. Older versions show or hide shadowView instead.
     */
    fun setToolbarElevation(elevated: Boolean) {
        if (Build.VERSION.SDK_INT >= 21) {
            val container = toolbar
            if (container != null) {
                container.elevation = if (elevated) {
                    resources.displayMetrics.density * 4 + 0.5f
                } else {
                    0.0f
                }
            }
        } else {
            ViewExtension.setVisibility(shadowView, if (elevated) View.VISIBLE else View.GONE)
        }
    }

    /**
     * Every layout choice on this screen goes through this value from the presenter's
     * isRouteReady.
     */
    override fun isCardPayment(): Boolean = editTripPresenter.isRouteReady()

    /**
     * A picked address replaces the point at index, then the list is redrawn and the price
     * recalculated.
     */
    override fun onAddressSelected(index: Int, address: RoutePointResponse) {
        editTripPresenter.updatePoint(index, address)
        refreshRoutePoints()
        hideKeyboard()
        editTripPresenter.calculate()
    }

    /**
     * Closing tariff info needs no action here.
     */
    override fun onTariffInfoDismissed() {

    }

    /**
     * Builds the subcomponent with an EditTripModule for this activity and injects it. This must
     * happen before anything reads the lateinit fields.
     */
    override fun initActivityComponent() {
        super.initActivityComponent()
        val injector = activityComponent
        paymentClient = injector?.plus(EditTripModule(this))
        paymentClient?.inject(this)
    }

    /**
     * First shows the button enabled but loading; enable stops loading and enables it; otherwise
     * the section is disabled and the loader is left as it was.
     */
    override fun setPriceButtonState(first: Boolean, enable: Boolean) {
        val button: PriceTextAccentButton = findCachedViewById(R.id.bPrice) as PriceTextAccentButton
        if (first) {
            button.setSectionEnabled(true)
            button.setLoading(true)
        } else if (enable) {
            button.setLoading(false)
            button.setSectionEnabled(true)
        } else {
            button.setSectionEnabled(false)
        }
    }

    /**
     * A positive answer to the -15 dialog runs the pending change, then both runnables are
     * cleared.
     */
    override fun onPositiveClicked(action: Int) {
        super.onPositiveClicked(action)
        if (action == -15) {
            pendingRunnable?.run()
            pendingRunnable = null
            postActivityRunnable = null
        }
    }

    /**
     * A negative answer runs the undo, which puts the saved route back for a reorder or does
     * nothing for an address search.
     */
    override fun onNegativeClicked(action: Int) {
        super.onNegativeClicked(action)
        if (action == -15) {
            postActivityRunnable?.run()
            pendingRunnable = null
            postActivityRunnable = null
        }
    }

    /**
     * Cancelling the -15 dialog is treated exactly like a negative answer.
     */
    override fun onCancelled(code: Int) {
        super.onCancelled(code)
        if (code == -15) {
            postActivityRunnable?.run()
            pendingRunnable = null
            postActivityRunnable = null
        }
    }

    /**
     * A price counts only if the response succeeded and the price text is not blank. Anything else
     * shows a dash with no subtitle.
     */
    override fun showPrice(details: CalculateResponse?) {
        val info: CalculateResponse? = details?.takeIf { priceInfo: CalculateResponse ->
            (priceInfo.success && !priceInfo.price
                .isNullOrBlank())
        }

        if (info != null) {
            val tariff = editTripPresenter.orderItems?.firstOrNull()
            // When the first order item has a prefix, the title is built from R.string.price with
            // that prefix and the price.
            if (!tariff?.pricePrefix.isNullOrEmpty()) {
                val finalPrice: String = getString(R.string.price, tariff?.pricePrefix, info.price)
                (findCachedViewById(R.id.bPrice) as PriceTextAccentButton).priceTitleText = finalPrice
            } else {
                (findCachedViewById(R.id.bPrice) as PriceTextAccentButton).priceTitleText = info.price
            }
            (findCachedViewById(R.id.bPrice) as PriceTextAccentButton).priceSubtitleText = info.priceSubtitle

            // The response message goes into the feed time view only when the trip has no date;
            // otherwise, or without a message, that view is hidden through updateFeedTime.
            if (!info.message.isNullOrBlank()) {
                val priceMessageInfo = editTripPresenter.tripData?.dateEx
                if (priceMessageInfo.isNullOrBlank()) {
                    feedTimeView?.text = info.message
                    feedTimeView?.let { ViewUtils.show(it) }
                } else {
                    updateFeedTime()
                }
            } else {
                updateFeedTime()
            }

            (findCachedViewById(R.id.bPrice) as PriceTextAccentButton).updatePriceInfoImage(info.hasPriceDetails())
            // Analytics get the title the button actually shows, in both branches.
            editRideActivityAnalytics.trackPriceUpdate((findCachedViewById(R.id.bPrice) as PriceTextAccentButton).priceTitleText?.toString().orEmpty())
        } else {
            (findCachedViewById(R.id.bPrice) as PriceTextAccentButton).priceTitleText = getString(R.string.mdash)
            (findCachedViewById(R.id.bPrice) as PriceTextAccentButton).priceSubtitleText = null
            updateFeedTime()

            editRideActivityAnalytics.trackPriceUpdate((findCachedViewById(R.id.bPrice) as PriceTextAccentButton).priceTitleText?.toString().orEmpty())
        }
    }

    /**
     * Looks up a view once and keeps it in viewCache. A null result is stored as well but searched
     * for again on the next call, because the check is on the stored value.
     */
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    companion object {
        /**
         * Starts the screen for a ride with request code 9. The intent carrying these extras is
         * the one onCreate hands to the presenter's init.
         */
        fun start(activity: Activity, rideId: Long, openAddress: Boolean) {
            val intent = Intent(activity, EditTripActivity::class.java)
            intent.putExtra("ride_id", rideId)
            intent.putExtra("open_add_address", openAddress)
            activity.startActivityForResult(intent, 9)
        }
    }

}
