/*
 * Shows the screen where an order is put together (route points, tariffs, time, payment, extra
 * options and the price button) and passes user actions on to orderPresenter, which answers
 * through the OrderView2 methods implemented here to redraw those views. Both layouts sit in one
 * view tree, and isNewDesign() decides which panels are hidden and which are filled. Child screens
 * and dialogs report back in one of two ways: through onActivityResult, keyed by the request code
 * used to start them, or through the callback interfaces this class implements, reaching it via
 * setTargetFragment. orderPresenter must be injected in initComponent before view code runs;
 * onResume and onShown attach this view to it, onPause pauses it, and order state changes go to
 * the host activity, which must implement OrderEventListener. On API 30 (R) and later, the price
 * button and the tariff list are moved up as the on-screen keyboard animates.
 */
package com.priravik.priravik.feature.main.order

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowInsets
import android.view.WindowInsetsAnimation
import android.widget.LinearLayout
import androidx.core.graphics.drawable.toDrawable
import androidx.core.view.postDelayed
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.priravik.base.R
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.di.component.OrderFragmentInjector
import com.priravik.priravik.di.factory.OrderModule
import com.priravik.priravik.view.hide
import com.priravik.priravik.view.invisible
import com.priravik.priravik.view.show
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.main.MainFragment
import com.priravik.priravik.feature.main.order.price.PriceDetailsPanel
import com.priravik.priravik.feature.options.MainOptionsPanel
import com.priravik.priravik.feature.options.additional.AdditionalOptionsActivity
import com.priravik.priravik.feature.options.getAdditionalOptions
import com.priravik.priravik.feature.options.getDeliveryOptions
import com.priravik.priravik.feature.options.getMainOptions
import com.priravik.priravik.feature.tariffs.BaseTariffsActivity
import com.priravik.priravik.feature.tariffs.TariffCategoryAdapter
import com.priravik.priravik.feature.tariffs.list.TariffsListDialog
import com.priravik.priravik.feature.tariffs.priravik.PriravikTariffsActivity
import com.priravik.priravik.analytics.OrderScreenCallback
import com.priravik.priravik.presentation.dialog.DataDialog
import com.priravik.priravik.payments.googlepay.PaysManager
import com.priravik.priravik.presentation.main.LocationHost
import com.priravik.priravik.meetpoint.MeetPointsPanel
import com.priravik.priravik.payments.panel.PaymentMethodsPanel
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.CalculateResponse
import com.priravik.priravik.model.Country
import com.priravik.priravik.model.ServiceCategory
import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.model.VisibilityState
import com.priravik.priravik.model.Order
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.TariffGroup
import com.priravik.priravik.model.ride.Status2
import com.priravik.priravik.data.route.RoutePoint
import com.priravik.priravik.ui.adapters.RoutePointAdapter
import com.priravik.priravik.dialogs.BaseFragment
import com.priravik.priravik.dialogs.AlertDialogFragment
import com.priravik.priravik.dialogs.ConfirmDialog
import com.priravik.priravik.ui.fragments.ListDialog
import com.priravik.priravik.ui.fragments.OrderTimeDialog
import com.priravik.priravik.click.ThrottledClickListener
import com.priravik.priravik.click.RefreshListener
import com.priravik.priravik.ui.widgets.ConfirmDialogFragment
import com.priravik.priravik.ui.widgets.DialogInfo
import com.priravik.priravik.ui.widgets.PriceTextAccentButton
import com.priravik.priravik.data.config.AppSettings
import com.priravik.priravik.utils.HelperFunctions
import com.priravik.priravik.utils.dpToPx
import com.priravik.priravik.l.fonts.FontManager
import kotlinx.android.synthetic.main.fragment_order.*
import kotlinx.android.synthetic.main.fragment_order.view.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.priravik.tools.ui.PaddingItemDecoration
import java.util.Calendar
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import android.content.Context
import android.view.Gravity
import android.widget.ScrollView
import com.priravik.priravik.ui.widgets.RecyclerViewLoadingSupport
import com.priravik.priravik.utils.AppRuntime
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.view.ViewUtils
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Dialogs and panels opened from here get this fragment as their target, so their answers arrive
 * through the callback methods listed here rather than through onActivityResult.
 */
class OrderFragment : BaseFragment(), OrderView2,
    MainFragment,
    RoutePointAdapter.RoutePointCallbacks,
    OrderTimeDialog.Callbacks,
    ConfirmDialog.MessageDialogListener,
    ListDialog.Callbacks,
    MeetPointsPanel.Callback,
    PaymentMethodsPanel.Callback,
    PriceDetailsPanel.Callback,
    TariffCategoryAdapter.OnCategoryClickListener,
    TariffsListDialog.Listener,
    RefreshListener {

    /**
     * Set in initComponent from component.plus(OrderModule(...)); stays null when component is
     * null, and then nothing is injected.
     */
    private var orderSession: OrderFragmentInjector? = null

    /**
     * Injected by orderSession.inject in initComponent; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var orderPresenter: OrderView

    /**
     * Injected together with orderPresenter, so the same ordering rule applies.
     */
    protected lateinit var orderFragmentAnalytics: OrderScreenCallback

    /**
     * True from onStart to onStop; backs isActive, which refreshRoute checks before redrawing the
     * route list.
     */
    private var active: Boolean = false

    // set when the departure point is requested before ordering; the order is created once it is chosen
    private var paymentPending = false

    /**
     * Kept from onCreateView so runAction can post delayed retries on it and onChangeOrderState
     * can hand it to analytics.
     */
    private var rootView: View? = null

    /**
     * Created in initViews; it is null before the view exists, which is why every use goes through
     * ?.
     */
    private var routeAdapter: RoutePointAdapter? = null

    /**
     * Created in initViews together with the horizontal categories list it backs.
     */
    private var tariffsAdapter: TariffCategoryAdapter? = null

    /**
     * Holds the latest loading-state update from setProgress. It is cancelled before each new one
     * is launched, so only the most recent request reaches routeAdapter.
     */
    private var jobQueryAddresses: Job? = null

    /**
     * Sets the toolbar shadow from the scroll offset: alpha is scrollY divided by toolbar_height
     * while scrollY is smaller than that height, else 1. For example, if toolbar_height resolved
     * to 56 px, a scrollY of 28 gives 0.5 and a scrollY of 80 gives 1. The second flag is true
     * whenever scrollY is not 0.
     */
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        activity?.let { act ->
            val toolbarHeight = act.resources.getDimension(R.dimen.toolbar_height)
            val alpha = scroll
                ?.takeIf { it.scrollY < toolbarHeight }
                ?.let { it.scrollY / toolbarHeight } ?: 1f
            (act as MainActivityV2).setToolbarShadowDefault(true,
                scroll?.scrollY != 0, alpha
            )
        }
    }

    /**
     * Shows the number of filled extra settings on the badge of the design in use, or hides the
     * badge when the number is 0. For example, 2 visible options with values plus a non-empty
     * comment give "3". One more is added for non-empty deliveryInfo.info, but only when
     * isAdditionalInfoAvailable() is true.
     */
    private fun updateExtraOptionsBadges() {
        // Counts only visible additional options that have a value; a null option list counts as
        // 0.
        var options = getAdditionalOptions(orderPresenter.getOrder().services)?.asSequence()?.count {
            !it.value.isNullOrBlank() &&
                it.getVisibilityFor(orderPresenter.getOrder()) == VisibilityState.VISIBLE
        } ?: 0
        // The badge sits inside additional_options_layout in the new design and inside
        // extra_options_header in the old one; when that view is missing, nothing is changed.
        val badge: ViewGroup? = if (orderPresenter.isNewDesign()) {
            additional_options_layout?.badge_container
        } else {
            extra_options_header?.badge_container
        }
        if (badge != null) {
            if (orderPresenter.isAdditionalInfoAvailable()) {
                val workOrders = orderPresenter.getOrder().deliveryInfo?.info
                if (workOrders?.isNotEmpty() == true) {
                    options += 1
                }
            }
            val multiorders = orderPresenter.getOrder().comment
            if (multiorders?.isNotEmpty() == true) {
                options += 1
            }

            if (options > 0) {
                HelperFunctions.showBadge(requireContext(), R.drawable.badge_active_bg, badge, "$options")
                badge.show()
            } else {
                HelperFunctions.hideBadge(badge)
                badge.hide()
            }
        }
    }

    override val isActive: Boolean
        get() = active

    override fun isMainScreen() = true

    /**
     * Called from onViewCreated after initViews, because the panels and adapters it touches must
     * exist first. Both designs' panels get listeners, and each pair opens the same screen.
     */
    override fun setViewListeners() {
        super.setViewListeners()

        // Each option change goes straight to the presenter; the panel itself keeps no order
        // state.
        main_options_panel.setOptionChangedListener(object : MainOptionsPanel.OnOptionChangedListener {
            override fun onOptionChanged(option: OptionItem) {
                orderPresenter.updateOption(option)
            }
        })

        // Price updates are stopped before the additional options screen opens. When the user
        // comes back, onResume calls resume() and reloadOptions() on the presenter.
        extra_options_header.setOnClickListener {
            orderPresenter.stopPriceUpdates()
            AdditionalOptionsActivity.startFromFragment(this, true, orderPresenter.getOrder().hasSelectedTariff(), ArrayList())
        }

        additional_options_layout.setOnClickListener {
            orderPresenter.stopPriceUpdates()
            AdditionalOptionsActivity.startFromFragment(this, true, orderPresenter.getOrder().hasSelectedTariff(), ArrayList())
        }

        // Each view gets its own listener instance, for the old and the new design alike.
        time_panel.setOnClickListener(TimeClick())
        time_layout.setOnClickListener(TimeClick())

        tariff_panel.setOnClickListener(TariffClick())

        payment_panel.setOnClickListener(PaymentClick())
        payment_layout.setOnClickListener(PaymentClick())
    }

    /**
     * Fills the price button from a calculation. The incoming value is only used when success is
     * true and price is not blank; otherwise the title becomes an em dash, the subtitle is cleared
     * and the feed time is hidden.
     */
    override fun showCalculation(time: CalculateResponse?) {
        orderFragmentAnalytics.setOrderPrice(time)

        // The feed time label differs between the two designs.
        val view = if (orderPresenter.isNewDesign()) {
            feedtime_new
        } else {
            feedtime
        }

        val currentTime = time?.takeIf {
            it.success && !it.price.isNullOrBlank()
        }

        if (currentTime != null) {
            // The prefix comes from the first selected tariff. With a non-empty pricePrefix, the
            // title is R.string.price formatted with the prefix and the price; without one, it is
            // the bare price.
            val waypoint = orderPresenter.getOrder().tariffs?.firstOrNull()
            if (waypoint != null && !TextUtils.isEmpty(waypoint.pricePrefix)) {
                bPrice.priceTitleText = getString(R.string.price, waypoint.pricePrefix, currentTime.price)
            } else {
                bPrice.priceTitleText = currentTime.price
            }
            bPrice.priceSubtitleText = currentTime.priceSubtitle
            val intervalMinutes = currentTime.feedTime
            if (intervalMinutes == null || intervalMinutes.isBlank()) {
                hideFeedTime()
            } else {
                // The feed time is shown only for immediate orders; once a scheduled date is set
                // it stays hidden even when the calculation has one.
                if (orderPresenter.getScheduledDate() == null) {
                    view.text = currentTime.feedTime
                    view.show()
                    orderFragmentAnalytics.onOrderInfoShown(feedtime?.text?.toString())
                } else {
                    hideFeedTime()
                }
            }

            // The info mark follows hasPriceDetails(), the same test onPriceClick uses before
            // opening the details panel.
            bPrice.updatePriceInfoImage(currentTime.hasPriceDetails())
        } else {
            bPrice.priceTitleText = getString(R.string.mdash)
            bPrice.priceSubtitleText = null
            hideFeedTime()
        }
    }

    /**
     * Acts only when payWith is "GooglePay"; any other value does nothing. The task result comes
     * back through onActivityResult with the same request code 991. A null country passes null
     * country and currency codes.
     */
    override fun startPayment(payWith: String, country: Country?) {
        if (payWith == "GooglePay") {
            AutoResolveHelper.resolveTask(
                PaysManager.createPaymentDataTask(requireContext(), country?.countryCode, country?.currencyCode),
                requireActivity(),
                991
            )
        }
    }

    override fun onTariffsScrolled(visibleItemPosition: Int) {

    }

    /**
     * Debounces the loading mark on route rows. Turning it on is applied at once, while turning it
     * off waits 500 ms, and each call cancels the previous job. For example, setProgress(false, 1)
     * followed 200 ms later by setProgress(true, 1) cancels the pending hide, so the row keeps
     * loading without flicker. isAdded stops updates after the fragment is detached.
     */
    override fun setProgress(searching: Boolean, index: Int) {
        jobQueryAddresses?.cancel()
        jobQueryAddresses = launch {
            if (!searching) {
                delay(500L)
            }
            if (isAdded) {
                routeAdapter?.setLoadingState(searching, index)
            }
        }
    }

    /**
     * Registers with pictureCache for as long as the fragment is started; onRefresh, the
     * RefreshListener method, re-checks the holiday image.
     */
    override fun onStart() {
        super.onStart()

        active = true
        pictureCache.addListener(this)
    }

    /**
     * Clears any keyboard offset left by the insets callback on API 30+, so the views start
     * unshifted the next time the screen is shown.
     */
    override fun onStop() {
        super.onStop()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            bPrice.translationY = 0f
            rvCategories.translationY = 0f
        }

        active = false
        pictureCache.removeListener(this)
    }

    /**
     * The scroll listener is added here and removed in onPause, so it is attached only while
     * resumed. reloadOptions runs before attachView, so the view is attached with the options
     * already taken over from the cache.
     */
    override fun onResume() {
        super.onResume()

        scroll.viewTreeObserver.addOnScrollChangedListener(scrollListener)

        orderPresenter.resume()
        orderPresenter.reloadOptions()
        orderPresenter.attachView(this)

        updateOptionsPanel()
    }

    override fun deepLinkHandled(action: String?, uri: Uri?) {
        // An order link may fill the order after this screen has shown it: it is shown again
        if (action == "order") {
            orderPresenter.attachView(this)
        }
    }

    /**
     * Mirrors onResume: removes the same scroll listener and pauses the presenter.
     */
    override fun onPause() {
        super.onPause()

        scroll.viewTreeObserver.removeOnScrollChangedListener(scrollListener)

        orderPresenter.pause()
    }

    /**
     * Inflates fragment_order and keeps the root in rootView; nothing in the layout is wired up
     * until onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.fragment_order, container, false)
        rootView = view
        return view
    }

    /**
     * initViews must run before setViewListeners: the listeners use the adapters and panels that
     * initViews sets up.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setViewListeners()
    }

    /**
     * Runs from onViewCreated, so requireView() inside observeFragmentTransactions already has a
     * view to return.
     */
    override fun initViews() {
        super.initViews()

        observeFragmentTransactions()

        // Lets the scroll view take focus before its children.
        scroll.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS

        (activity as MainActivityV2).setToolbarShadowDefault(true, false)

        routeAdapter = RoutePointAdapter(requireContext(), ArrayList(), this)

        // The route list cannot scroll on its own; its rows move with the outer scroll view.
        route.layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically() = false
        }
        route.adapter = routeAdapter

        // The tariff categories list is horizontal and shows shimmer_empty as its loading view.
        // The loading view is let through here and in onTariffsLoading, and forced hidden again in
        // onTariffsLoaded.
        tariffsAdapter = TariffCategoryAdapter(this).apply {
            rvCategories.adapter = this
        }
        rvCategories.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rvCategories.addItemDecoration(
            PaddingItemDecoration(1,
                requireContext().dpToPx(16),
                requireContext().dpToPx(16)
            )
        )
        rvCategories.setLoadingView(shimmer_empty)
        rvCategories.setForceHide(false)

        shimmer_empty.inflatePlaceholders(3, 5)
        shimmer_items_container.orientation = LinearLayout.HORIZONTAL

        // The order button creates the order only for a logged-in user. Otherwise it starts login
        // with request code 7, and onActivityResult creates the order after an OK result, checking
        // the login again first.
        bPrice.setCallbacks(object : PriceTextAccentButton.Callbacks {
            override fun onButtonClick() {
                orderFragmentAnalytics.onOrderClicked()
                hideKeyboard(scroll)
                resetFocus()
                if (authPresenter.isLoggedIn()) {
                    orderFragmentAnalytics.setPriceButtonPressed(true)
                    orderPresenter.createOrder()
                } else {
                    orderFragmentAnalytics.onLoginClicked()
                    startActivityForResult(
                        LoginActivity.createIntent(requireActivity()),
                        7
                    )
                }
            }

            // The price details panel opens only when the calculation has details and no loader is
            // shown. commitAllowingStateLoss lets it be added even after the activity saved its
            // state, and in that case the transaction may be lost on restore.
            override fun onPriceClick() {
                orderFragmentAnalytics.onPriceShown(requireContext(),
                    bPrice.priceTitleText?.toString() ?: "",
                    orderPresenter.getCalculation()?.hasPriceDetails() == true
                )
                orderPresenter.getCalculation()?.takeIf { !bPrice.isLoaderVisible && it.hasPriceDetails() }
                    ?.let {
                        val dialog = PriceDetailsPanel.newInstance(it, getString(R.string.DoOrder))
                        dialog.setTargetFragment(this@OrderFragment, 1)
                        parentFragmentManager.beginTransaction()
                            .add(dialog, "price_details")
                            .commitAllowingStateLoss()
                    }
            }
        })

        // The price button starts enabled only when at least one route point has a location set;
        // otherwise it starts disabled.
        if (orderPresenter.getRoute().any { it.point != null }) {
            bPrice.setSectionEnabled(true)
            bPrice.setLoading(false)
        } else {
            bPrice.setSectionEnabled(false)
        }

        // Hides the panels of the design not in use, so only one set is visible.
        if (orderPresenter.isNewDesign()) {
            action_panel.hide()
            extra_options_panel.hide()
        } else {
            action_panel_v2.hide()
            shimmer_empty.hide()
        }

        // Fonts are set on the old design's views even when that panel is hidden.
        FontManager.setRegular(
            action_panel.time_select,
            action_panel.tariff_select,
            action_panel.sub_tariff_select,
            action_panel.feedtime,
            action_panel.payment_cash_select
        )
        FontManager.setMedium(additional_options_title, payment_subtitle, time_subtitle)
    }

    /**
     * On API 30+ this shares one flag between three callbacks. It is true while this screen is on
     * top of parentFragmentManager, turns false when another fragment attaches, and turns true
     * again when a non-order fragment detaches. While the flag is false, the keyboard animation
     * does not move the price button or the tariff list. For example, with the flag true, an IME
     * inset of 800 px gives both views a translationY of -800.
     */
    private fun observeFragmentTransactions() {
        // on API 30+ the price button and the tariffs list follow the keyboard animation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val isTopMostNotAnimating = AtomicBoolean(true)
            parentFragmentManager.addFragmentOnAttachListener(object : FragmentOnAttachListener {
                override fun onAttachFragment(fm: FragmentManager, f: Fragment) {
                    // Once no OrderFragment is left in the manager, the attach listener removes
                    // itself.
                    val showing = fm.fragments.find { it is OrderFragment } != null
                    when {
                        !showing -> {
                            parentFragmentManager.removeFragmentOnAttachListener(this)
                        }
                        // A fragment on top resets both offsets and hides the keyboard.
                        // runCatching swallows any exception here, for instance when the views are
                        // already gone.
                        f !is OrderFragment -> {
                            runCatching {
                                isTopMostNotAnimating.set(false)
                                bPrice.translationY = 0f
                                rvCategories.translationY = 0f
                                hideKeyboard(activity?.currentFocus)
                            }
                        }
                        else -> {
                            isTopMostNotAnimating.set(true)
                        }
                    }
                }
            })
            // Not recursive, so only fragments added directly to parentFragmentManager turn the
            // flag back on.
            parentFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
                    if (f !is OrderFragment) {
                        isTopMostNotAnimating.set(true)
                    }
                }
            }, false)
            // DISPATCH_MODE_STOP keeps this animation from being dispatched on to child views;
            // onProgress runs on each frame of the keyboard animation.
            val windowCallback = object : WindowInsetsAnimation.Callback(WindowInsetsAnimation.Callback.DISPATCH_MODE_STOP) {
                override fun onProgress(
                    insets: WindowInsets,
                    runningAnimations: MutableList<WindowInsetsAnimation>
                ): WindowInsets {
                    if (isTopMostNotAnimating.get()) {
                        val imeHeight = insets.getInsets(WindowInsets.Type.ime()).bottom
                        bPrice?.translationY = -imeHeight.toFloat()
                        rvCategories.translationY = -imeHeight.toFloat()
                    }
                    return insets
                }
            }
            // Installed on the root of the window's view hierarchy, not on this fragment's view,
            // so it sees the IME insets for the whole window.
            requireView().rootView.setWindowInsetsAnimationCallback(windowCallback)
        }
    }

    /**
     * Each time the screen is shown it re-attaches the view and tries again to get the first
     * address.
     */
    override fun onShown() {
        super.onShown()
        orderPresenter.attachView(this)
        orderPresenter.tryToStartGettingFirstAddress()
    }

    /**
     * Also clears focus held by any view in the window, not only inside this fragment.
     */
    override fun resetFocus() {
        super.resetFocus()
        activity?.window?.currentFocus?.clearFocus()
    }

    override fun onHidden() {
    }

    /**
     * Results are matched first by result code, then by request code. Code 1 comes from address
     * search (onItemClick, and onPositiveClicked through it), 2 from the tariffs screen
     * (TariffClick), 4 from the login started by PaymentClick, 7 from the login started by the
     * price button, and 991 from startPayment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    1 -> {
                        // Deferred through runWhenStarted. A missing "point" extra defaults to -1
                        // and is ignored. The third argument is true only for point 0, so only the
                        // departure address is passed with isSuggestion set.
                        runWhenStarted(Runnable {
                            val address = data?.getParcelableExtra<RoutePointResponse>("address")
                            val point = data?.getIntExtra("point", -1) ?: -1
                            if (point > -1) {
                                orderFragmentAnalytics.onRoutePointRemoved(point, address)
                                orderPresenter.setAddress(point, address, point == 0)
                                // After 250 ms it opens the meeting chip of the new point if a
                                // house is required and the address has one. It then creates the
                                // order if onPositiveClicked had set paymentPending, clearing the
                                // flag first so the order is created once.
                                route?.postDelayed({
                                    if (orderPresenter.isHouseRequired()) {
                                        if (!address?.house.isNullOrBlank()) {
                                            routeAdapter?.clickChipAt(point)
                                        }
                                    }
                                    if (paymentPending) {
                                        paymentPending = false
                                        orderPresenter.createOrder()
                                    }
                                }, 250L)
                            }
                        })
                    }
                    // The tariffs screen returns both the selected tariffs and the carrier; either
                    // may be null.
                    2 -> {
                        val tariffs = data?.getParcelableArrayListExtra<PriceInfo>("tariffs")
                        val carrier = data?.getParcelableExtra<ServiceCategory>("carrier")
                        orderPresenter.setTariffs(tariffs, carrier)
                    }
                    // Reads a "method" extra, which may be null, and passes it to
                    // setPaymentMethod.
                    4 -> {
                        orderPresenter.setPaymentMethod(data?.getParcelableExtra<PaymentMethod>("method"))
                    }
                    // The login result is checked again with isLoggedIn before the order moves to
                    // CREATING and is created.
                    7 -> {
                        if (authPresenter.isLoggedIn()) {
                            onChangeOrderState(OrderState.CREATING)
                            orderPresenter.createOrder()
                        }
                    }
                    // Takes over cached options and recounts the badge.
                    17 -> {
                        orderPresenter.reloadOptions()
                        updateExtraOptionsBadges()
                    }
                    991 -> {
                        // request code passed to AutoResolveHelper in startPayment
                        if (data != null) {
                            // PaymentData.getFromIntent may return null; then nothing is sent and
                            // the order state does not change.
                            val paymentData = PaymentData.getFromIntent(data)
                            if (paymentData != null) {
                                sendPaymentResult(paymentData)
                            }
                        }
                    }
                }
            }
            // Any cancelled result clears paymentPending, so an address search left without
            // choosing does not create an order later. Only the payment sheet (991) also marks the
            // order CANCELLED.
            Activity.RESULT_CANCELED -> {
                paymentPending = false
                if (requestCode == 991) {
                    onChangeOrderState(OrderState.CANCELLED)
                }
            }
            // Runs only when the intent carries a status; cancelOrder marks the order CANCELLED,
            // and onChangeOrderState turns that into onRetry on the host activity.
            AutoResolveHelper.RESULT_ERROR -> {
                val status = AutoResolveHelper.getStatusFromIntent(data)
                if (status != null) {
                    cancelOrder(status.statusCode)
                    onChangeOrderState(OrderState.CANCELLED)
                }
            }
        }
    }

    /**
     * Hands the payment token to the presenter; the order flow continues there.
     */
    private fun sendPaymentResult(paymentData: PaymentData) {
        orderPresenter.onGooglePayData(paymentData)
    }

    /**
     * Marks the order CANCELLED through onChangeOrderState.
     */
    private fun cancelOrder(statusCode: Int) {
        onChangeOrderState(OrderState.CANCELLED)
    }

    override fun showTariffLoading() {
        bPrice.setLoading(true)
    }

    override fun hideProgress() {
        bPrice.setLoading(false)
    }

    /**
     * Counterpart of onTariffsLoading: forces the loading view hidden, redraws the route, fills
     * tariffs in the design's form, then recounts badges and refills the main options from
     * order.services.
     */
    override fun onTariffsLoaded() {
        rvCategories.setForceHide(true)
        val order = orderPresenter.getOrder()
        showRoute(orderPresenter.getRoute())
        if (orderPresenter.isNewDesign()) {
            showTariffGroups(orderPresenter.getTariffKinds())

            shimmer_additional_options.hideShimmer()
            shimmer_additional_options.hide()
            additional_options_layout.show()
        } else {
            showTariffs(order.tariffs, order.carrier)
        }

        updateExtraOptionsBadges()
        showServices(getMainOptions(order.services))
    }

    /**
     * Shows a dialog chosen by request code, and never on a finishing activity. 109 is a
     * Choose/Cancel alert with the given message; 108 is a list of the presenter's extra options
     * and is skipped when that list is null or empty; 101 shows the first non-blank tariff
     * clientHint. Any other code does nothing.
     */
    override fun showDialog(requestCode: Int, message: String?) {
        when (requestCode) {
            109 -> {
                activity?.let { activity ->
                    if (!activity.isFinishing) {
                        val addressSearchFragment = AlertDialogFragment.newInstance(
                            null,
                            null,
                            null,
                            message,
                            getString(R.string.Choose),
                            getString(R.string.Cancel),
                            null,
                            true,
                            0
                        )
                        addressSearchFragment.setTargetFragment(this, 1)
                        addressSearchFragment.showFragment(
                            parentFragmentManager,
                            "fragment_dialog"
                        )
                    }
                }
            }
            108 -> {
                activity?.let { activity ->
                    if (!activity.isFinishing) {
                        val extraAddressOptions = orderPresenter.getExtraOptions()
                        if (!extraAddressOptions.isNullOrEmpty()) {
                            val fragment = ListDialog.newInstance(
                                getString(R.string.ExtraOptions),
                                null,
                                null,
                                getString(R.string.Ok),
                                getString(R.string.Cancel),
                                null,
                                extraAddressOptions as ArrayList<OptionItem>,
                                108
                            )
                            fragment.setTargetFragment(this, 1)
                            fragment.showFragment(
                                parentFragmentManager,
                                "fragment_dialog"
                            )
                        }
                    }
                }
            }
            101 -> {
                activity?.let { activity ->
                    if (!activity.isFinishing) {
                        // The 101 dialog answers through onDialogResult and onDialogNegative, and
                        // both act only on request code 101.
                        ConfirmDialog.newInstance(
                            getString(R.string.additional_information),
                            null,
                            -1,
                            getString(R.string.Ok),
                            getString(R.string.Close),
                            null,
                            orderPresenter.getOrder().tariffs?.firstOrNull { !it.clientHint.isNullOrBlank() }?.clientHint,
                            true,
                            268435456,
                            101
                        ).apply {
                            setTargetFragment(this@OrderFragment, 1)
                            showFragment(this@OrderFragment.parentFragmentManager, "fragment_dialog")
                        }
                    }
                }
            }
        }
    }

    /**
     * The point is removed only after the user confirms; dismissing the dialog leaves the route
     * unchanged.
     */
    override fun onPointDeleted(point: Int) {
        resetFocus()

        DialogInfo().apply {
            message = getString(R.string.ConfirmRemoveRoutePoint)
            okButton = getString(R.string.Yes).toUpperCase()
        }.let {
            ConfirmDialogFragment.newInstance(it)
        }.let {
            it.setPositiveListener(View.OnClickListener {
                orderFragmentAnalytics.onDeleteMarkClicked()
                orderPresenter.removePoint(point)
            })
            it.showDialog(parentFragmentManager, "fragment_dialog")
        }
    }

    /**
     * Opens the meeting chip of a route row, and shows meeting_point_empty when clickChipAt
     * reports false. When the page is scrolled, it first scrolls to the top and waits 250 ms. At
     * the top, it runs at once, or after 250 ms when showError is true. The isAdded check drops
     * the action if the fragment was removed during the delay.
     */
    override fun showPointCommentDialog(index: Int, showError: Boolean) {
        val runnable = Runnable {
            if (!isAdded) {
                return@Runnable
            }
            val adapter = routeAdapter
            if (adapter != null && !adapter.clickChipAt(index)) {
                showSnack(getString(R.string.meeting_point_empty))
            }
        }
        if (scroll?.scrollY == 0) {
            scroll?.postDelayed(runnable, if (!showError) 0L else 250L)
        } else {
            scroll?.smoothScrollTo(0, 0)
            scroll?.postDelayed(runnable, 250L)
        }
    }

    /**
     * Only the additional-information dialog (101) is dismissed here; other codes are ignored.
     */
    override fun onDialogNegative(dialog: ConfirmDialog, requestCode: Int, data: String?) {
        if (requestCode == 101) {
            dialog.dismiss()
        }
    }

    /**
     * Snackbars are anchored to the price button.
     */
    override fun showSnack(text: String?) {
        this.showSnackbar(bPrice, text, 0)
    }

    /**
     * For the additional-information dialog, the entered text is stored before the dialog closes
     * and the order is created again with it.
     */
    override fun onDialogResult(
        dialog: ConfirmDialog,
        requestCode: Int,
        data: String?
    ) {
        if (requestCode == 101) {
            orderPresenter.setAdditionalInfo(data)
            dialog.dismiss()

            orderPresenter.createOrder()
        }
    }

    override fun onPriceDetailsDismissed() {
    }

    /**
     * Cancelling the extra options list closes it without creating an order.
     */
    override fun onListCancel(dialog: ListDialog, requestCode: Int) {
        dialog.dismiss()
    }

    /**
     * Confirming stores the selected extra options and then creates the order.
     */
    override fun onListPositive(dialog: ListDialog, requestCode: Int) {
        val selectedDialogIndex = dialog.getSelectedItems()
        orderPresenter.setExtraOptions(selectedDialogIndex)
        orderPresenter.createOrder()
        dialog.dismiss()
    }

    /**
     * Declining keeps the current extra options but still creates the order.
     */
    override fun onListNegative(dialog: ListDialog, requestCode: Int) {
        orderPresenter.createOrder()
        dialog.dismiss()
    }

    /**
     * Editing needs all of these: a host that is a LocationHost, location enabled in AppRuntime,
     * the location permission granted and the location service on. A host of any other type gives
     * false.
     */
    override fun canEdit(): Boolean {
        val mainActivity = (activity as? LocationHost)
        return mainActivity != null && AppRuntime.isLocationEnabled() &&
            mainActivity.hasLocationPermission() && mainActivity.isLocationServiceEnabled()
    }

    /**
     * Picks an icon and a label per typeLabel, in the form of the design in use. A non-null
     * description replaces the label. A null method or an unknown label shows the cash icon and
     * text. For example, "Card" with maskedPan set and no description shows the masked number.
     */
    override fun setPaymentMethod(paymentMethod: PaymentMethod?) {
        var paymentIcon: Int
        var paymentText: String? = null
        if (orderPresenter.isNewDesign()) {
            when (paymentMethod?.typeLabel) {
                "Card" -> {
                    paymentIcon = R.drawable.ic_card_new
                    paymentText = paymentMethod.activeCard?.maskedPan
                }
                "Sberbank" -> {
                    paymentIcon = R.drawable.ic_card_sber_new
                    paymentText = paymentMethod.name
                }
                "Cash" -> {
                    paymentIcon = R.drawable.ic_cash_new
                    paymentText = getString(R.string.Cash)
                }
                "Account" -> {
                    // In the new design, an "Account" whose owned is exactly false gets the
                    // corporate icon; a null owned gets the personal one.
                    paymentIcon = if (paymentMethod.typeLabel == "Account" && paymentMethod.owned == false) {
                        R.drawable.ic_account_corp_new
                    } else {
                        R.drawable.ic_account_new
                    }
                    paymentText = getString(R.string.fromBalance).capitalize()
                }
                "GooglePay" -> {
                    paymentIcon = R.drawable.ic_google_pay_mark
                    paymentText = paymentMethod.name
                }
                else -> {
                    paymentIcon = R.drawable.ic_cash_new
                    paymentText = getString(R.string.Cash)
                }
            }

            payment_layout.payment_icon.setImageResource(paymentIcon)
            payment_layout.payment_subtitle.text = paymentMethod?.description ?: paymentText
        } else {
            when (paymentMethod?.typeLabel) {
                "Card" -> {
                    paymentIcon = R.drawable.ic_card
                    paymentText = paymentMethod.activeCard?.maskedPan
                }
                "Sberbank" -> {
                    paymentIcon = R.drawable.ic_card_sber
                    paymentText = paymentMethod.name
                }
                "Cash" -> {
                    paymentIcon = R.drawable.ic_cash
                    paymentText = getString(R.string.Cash)
                }
                "Account" -> {
                    paymentIcon = R.drawable.ic_account
                    paymentText = getString(R.string.fromBalance).capitalize()
                }
                "GooglePay" -> {
                    paymentIcon = R.drawable.ic_google_pay_mark
                    paymentText = paymentMethod.name
                }
                else -> {
                    paymentIcon = R.drawable.ic_cash
                    paymentText = getString(R.string.Cash)
                }
            }

            payment_panel.cash_image.setImageResource(paymentIcon)
            payment_panel.payment_cash_select.text = paymentMethod?.description ?: paymentText
        }
    }

    /**
     * Counterpart of onPaymentMethodsLoading: in the new design it swaps the shimmer back for the
     * payment layout.
     */
    override fun onPaymentMethodsLoaded() {
        setPaymentMethod(orderPresenter.getOrder().payment)
        if (orderPresenter.isNewDesign()) {
            shimmer_payment_container.hideShimmer()
            shimmer_payment_container.hide()
            payment_layout.show()
        }
    }

    override fun onDialogCancel(dialog: ConfirmDialog, requestCode: Int) {}

    /**
     * A null list keeps the current categories, but the selection is still reapplied. After 500 ms
     * the list scrolls to the selected category, or to position 0 when getSelectedIndex is
     * negative or null.
     */
    override fun showTariffGroups(tariffsKinds: List<TariffGroup>?) {
        updateExtraOptionsBadges()
        if (tariffsKinds != null) {
            tariffsAdapter?.setCategories(tariffsKinds)
        }
        val selectedIds = orderPresenter.getOrder().getTariffIds()
        val selectedKind = orderPresenter.getSelectedTariffKind()
        tariffsAdapter?.setSelection(selectedKind, selectedIds)
        // bring the selected tariff kind into view
        rvCategories?.postDelayed(500L) {
            if (!isAdded) {
                return@postDelayed
            }
            rvCategories?.smoothScrollToPosition(
                tariffsAdapter?.getSelectedIndex()?.takeIf { it >= 0 } ?: 0
            )
        }
    }

    /**
     * Old-design tariff panel. An empty or null list hides the count badge and the extra options
     * panel. Otherwise the kind's codeNumber is used as the image resource. When the configured
     * apiKey is "priravik" and a carrier is given, the carrier name and the first tariff name are
     * shown. Otherwise a single tariff shows its name, and several show the kind name with a count
     * badge: 3 tariffs give "3".
     */
    override fun showTariffs(tariffs: List<PriceInfo>?, carrier: ServiceCategory?) {
        if (tariffs.isNullOrEmpty()) {
            HelperFunctions.hideBadge(tariff_fab)
            extra_options_panel.visibility = View.GONE
        } else {
            val carrierKind = orderPresenter.getTariffKind(tariffs.firstOrNull())
            carrierKind?.let {
                tariff_panel.tariff_image.setImageResource(it.codeNumber)
            }
            extra_options_panel.visibility = View.VISIBLE
            updateExtraOptionsBadges()

            if ("priravik" == AppConfig.getInstance().apiKey && carrier != null) {
                tariff_panel.tariff_select.text = carrier.name
                tariff_panel.sub_tariff_select.text = tariffs.first().name
                tariff_panel.sub_tariff_select.visibility = View.VISIBLE
            } else {
                if (tariffs.size == 1) {
                    tariff_panel.tariff_select.text = tariffs.first().name
                    HelperFunctions.hideBadge(tariff_fab)
                } else {
                    tariff_panel.tariff_select.text = carrierKind?.name
                    HelperFunctions.showBadge(
                        tariff_fab.context,
                        R.drawable.badge_active_bg,
                        tariff_fab,
                        tariffs.size.toString()
                    )
                }
                tariff_panel.sub_tariff_select.visibility = View.GONE
            }
        }
    }

    /**
     * The list holds PriceInfo tariffs; the carrier is cleared to null and the price is
     * recalculated.
     */
    override fun onTariffsSelected(paymentMethods: List<PriceInfo>?) {
        orderPresenter.setTariffs(paymentMethods, null)
        orderPresenter.calculate()
    }

    /**
     * Recalculates the price and refreshes the options panel, whose options may depend on the
     * order.
     */
    override fun onPaymentMethodChosen(paymentMethod: PaymentMethod?) {
        orderPresenter.setPaymentMethod(paymentMethod)
        orderPresenter.calculate()

        updateOptionsPanel()
    }

    /**
     * Both the payment methods panel and the meet point panel report closing here; neither needs
     * an action.
     */
    override fun onPanelClosed() {}

    /**
     * The panel gets a mutable copy of the list together with the current order.
     */
    override fun showServices(bottomOptions: List<OptionItem>?) {
        main_options_panel?.apply {
            setOptions(bottomOptions?.toMutableList(), orderPresenter.getOrder())
        }
    }

    override fun onNegativeClicked(requestCode: Int) {}

    /**
     * Sets paymentPending and opens address search for the departure point (index 0); an OK result
     * with code 1 then creates the order.
     */
    override fun onPositiveClicked(requestCode: Int) {
        launch {
            paymentPending = true
            onItemClick(0, getString(R.string.PointOfDeparture))
        }
    }

    /**
     * The time goes to the presenter; the label is updated later through showOrderTime.
     */
    override fun onTimeSelected(start: Calendar, date: Date?) {
        orderFragmentAnalytics.onPreorderTimeShown(date)
        orderPresenter.setOrderTime(start, date)
    }

    /**
     * New design only: clears the categories and shows shimmers until onTariffsLoaded.
     */
    override fun onTariffsLoading() {
        if (orderPresenter.isNewDesign()) {
            rvCategories.setForceHide(false)
            tariffsAdapter?.setCategories(ArrayList())
            shimmer_additional_options.showShimmer(true)
            shimmer_additional_options.show()
            additional_options_layout.invisible()
        }
    }

    /**
     * Every redraw also clears focus, so a field being edited in a route row loses focus.
     */
    override fun showRoute(route: List<RoutePoint>) {
        orderFragmentAnalytics.onRouteChanged(route.map { it.point })
        resetFocus()
        routeAdapter?.updatePoints(route.toMutableList(), orderPresenter.getOrderDetails())
    }

    override fun onTimeDialogOpened() {
        orderFragmentAnalytics.onTimeNotSet()
    }

    /**
     * The host activity must implement OrderEventListener; otherwise the casts below throw
     * ClassCastException. Any state other than CREATING or CREATED, CANCELLED included, resets the
     * price button analytics and asks the host to retry.
     */
    override fun onChangeOrderState(state: OrderState, order: Order?, errors: Status2?) {
        when (state) {
            OrderState.CREATING -> {
                (activity as OrderEventListener).onCreatingOrder()
            }

            OrderState.CREATED -> {
                orderFragmentAnalytics.onOrderShown(rootView, order, orderPresenter.getTariffKinds())
                var taskIndex = -1
                // Finds the last geo route point whose meeting point is required and whose address
                // has no house. For example, if point 0 matches and order.isRoutePointEmpty(0) is
                // false, the order is reported as not cancelable; with no match it is cancelable.
                // A null order is reported with id -1.
                order?.tariffs?.firstOrNull()?.routeMeta?.points?.forEachIndexed { index, point ->
                    if (point.isGeoPoint && point.meetPointMeta?.isRequired == true) {
                        if (order.routePoints[index]?.house.isNullOrBlank()) {
                            taskIndex = index
                        }
                    }
                }

                (activity as OrderEventListener).onOrderUpdated(
                    order?.orderId ?: -1L,
                    !(taskIndex >= 0 && order != null && !order.isRoutePointEmpty(taskIndex)),
                    errors
                )
            }

            else -> {
                orderFragmentAnalytics.resetPriceButton()
                (activity as OrderEventListener).onRetry()
            }
        }
    }

    /**
     * New design only: hides the payment layout behind a shimmer until onPaymentMethodsLoaded.
     */
    override fun onPaymentMethodsLoading() {
        if (orderPresenter.isNewDesign()) {
            shimmer_payment_container.showShimmer(true)
            shimmer_payment_container.show()
            payment_layout.invisible()
        }
    }

    /**
     * Opens the delivery details dialog with the current info, the point label and the delivery
     * options. A change is applied only when text or options are non-null. A null text clears the
     * label but is stored as an empty comment. Each option is updated, then the route is redrawn
     * and the price recalculated.
     */
    override fun onDeliveryPointClicked(index: Int, route: RoutePoint?) {
        val fragment = DataDialog.newInstance(
            orderPresenter.getOrderDetails()?.info,
            route?.meta?.label,
            orderPresenter.getOrder().services?.let {
                getDeliveryOptions(it)
            },
            object : DataDialog.Callback {
                override fun onDeliveryChanged(text: String?, options: List<OptionItem>?) {
                    if (text != null || options != null) {
                        route?.meta?.label = text
                        orderPresenter.setDeliveryComment(text ?: "")
                        if (options != null) {
                            options.forEach {
                                orderPresenter.updateOption(it)
                            }
                        }
                        showRoute(orderPresenter.getRoute())
                        orderPresenter.calculate()
                    }
                }
            }
        )
        fragment.setTargetFragment(this@OrderFragment, 1)
        parentFragmentManager.beginTransaction()
            .add(fragment, "delivery")
            .commitAllowingStateLoss()
    }

    /**
     * Called from pictureCache; the holiday picture may have become available, so it is tried
     * again.
     */
    override fun onRefresh() {
        if (!isAdded) return
        showHolidayPrice()
    }

    /**
     * A null group is ignored, and a non-null one must have a non-null code or the !! throws.
     * Analytics gets the first tariff's classId as text, which is "null" when there is no tariff.
     */
    override fun onCategoryInfoClicked(option: TariffGroup?) {
        if (option == null) return

        orderPresenter.stopPriceUpdates()
        orderFragmentAnalytics.onTariffClicked(orderPresenter.getOrder().tariffs?.firstOrNull()?.classId.toString())
        val fragment = TariffsListDialog.newInstance(
            option.code!!,
            orderPresenter.getOrder().getTariffIds(),
            orderPresenter.getOrder().hasSelectedTariff(),
            orderPresenter.isPaymentAvailable()
        )
        fragment.setTargetFragment(this, 1)
        fragment.showFragment(parentFragmentManager, "fragment_dialog")
    }

    /**
     * The meeting point text and the sender details go to the presenter, with index 0 treated as
     * the sender. Only that row is redrawn, after the adapter takes the new details.
     */
    override fun onMeetPointSelected(index: Int, meetPoint: String, title: String?, subtitle: String?) {
        orderFragmentAnalytics.onPointTextChanged(meetPoint)
        orderPresenter.setMeetPoint(index, meetPoint)
        orderPresenter.setMeetPointDetails(index == 0, title, subtitle)
        routeAdapter?.setRouteData(orderPresenter.getOrderDetails())
        routeAdapter?.notifyItemChanged(index)
    }

    /**
     * Same as onMeetPointSelected, except that a null text is allowed and is logged as an empty
     * string.
     */
    override fun onPointEdited(index: Int, meetPoint: String?, title: String?, subtitle: String?) {
        orderFragmentAnalytics.onPointTextChanged(meetPoint ?: "")
        orderPresenter.setMeetPoint(index, meetPoint)
        orderPresenter.setMeetPointDetails(index == 0, title, subtitle)
        routeAdapter?.setRouteData(orderPresenter.getOrderDetails())
        routeAdapter?.notifyItemChanged(index)
    }

    /**
     * The adapter reports the reordered points; the presenter takes the new route.
     */
    override fun onPointsChanged(points: List<RoutePointResponse?>) {
        orderFragmentAnalytics.onShiftMarksShown()
        orderPresenter.setRoute(points)
    }

    override fun onNeutralClicked(itemPosition: Int) {}

    /**
     * index must be valid for routePoints, or the lookup throws. The panel is editable unless the
     * first tariff's route item for this index says otherwise, and it is editable when there is no
     * item. Details are shown except in simple mode.
     */
    override fun onPointClicked(index: Int, meetHint: String, view: View) {
        val hints = orderPresenter.getMeetPointHints(index == 0)
        val address = orderPresenter.getOrder().routePoints[index]
        val houseRequired = orderPresenter.isHouseRequired()
        val showDetails = !orderPresenter.isSimpleMode()
        val title = hints?.first
        val subtitle = hints?.second
        val editable = orderPresenter.getOrder().tariffs?.firstOrNull()?.getRouteItem(index)
            ?.meetPointMeta?.isEditable ?: true
        val fragment = MeetPointsPanel.newInstance(
            index,
            address,
            meetHint,
            houseRequired,
            showDetails,
            title,
            subtitle,
            editable = editable
        )
        fragment.setTargetFragment(this, 1)
        parentFragmentManager.beginTransaction()
            .add(fragment, "meet_points")
            .commitAllowingStateLoss()
    }

    /**
     * Starts address search for one route point and expects the result under request code 1. The
     * previous neighbour is added even when null, the next one only when non-null. For example,
     * index 1 of [A, B, null] sends [A] and B as the previous address. showList is passed only
     * when it is not null.
     */
    override fun onItemClick(index: Int, title: String, showList: Boolean?) {
        hideKeyboard(route)
        resetFocus()
        val addresses = orderPresenter.getOrder().routePoints
        val intent = Intent(activity, AddressSearchActivity::class.java)
        intent.putExtra("extraTariffIds", orderPresenter.getOrder().tariffs?.map { it.classId }?.toIntArray())
        intent.putExtra(
            "extraPoiCategory",
            orderPresenter.getOrder().tariffs?.firstOrNull()?.getRouteItem(index)?.poiCategory
        )
        intent.putExtra("extraPointIndex", index)
        val neighbours = ArrayList<RoutePointResponse?>()
        if (index < addresses.size) {
            intent.putExtra("extraPreviousAddress", addresses[index] as Parcelable?)
        }
        // An order names no preferred driver, so nearby drivers are always shown.
        intent.putExtra("extraShowNearDrivers", true)
        if (index - 1 >= 0) {
            neighbours.add(addresses[index - 1])
        }
        if (index + 1 < addresses.size && addresses[index + 1] != null) {
            neighbours.add(addresses[index + 1])
        }
        intent.putExtra("extraSelectedAddressTitle", title)
        showList?.let {
            intent.putExtra("extraAddressesListVisible", it)
        }
        intent.putParcelableArrayListExtra("extraNeighbourAddresses", neighbours)
        startActivityForResult(intent, 1)
        orderFragmentAnalytics.onRoutePointClicked(addresses, index)
    }

    /**
     * Skipped while stopped; the adapter is redrawn in full only while the fragment is started.
     */
    override fun refreshRoute() {
        if (isActive) {
            routeAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Builds the order subcomponent with this fragment as the view and injects orderPresenter and
     * orderFragmentAnalytics; this must happen before any code reads them.
     */
    override fun initComponent() {
        super.initComponent()
        val session = component?.plus(OrderModule(context, this))
        orderSession = session
        session?.inject(this)
    }

    /**
     * In the new design the icon switches to the later-time icon once a scheduled date is set; the
     * old design shows only the text.
     */
    override fun showOrderTime(date: String) {
        updateExtraOptionsBadges()
        if (orderPresenter.isNewDesign()) {
            time_icon.setImageResource(
                if (orderPresenter.getScheduledDate() == null) R.drawable.ic_time_new else R.drawable.ic_time_later_new
            )
            time_subtitle.text = date
        } else {
            time_select.text = date
        }
    }

    /**
     * Runs the link now if the fragment is visible; otherwise it tries once more after 1 s, and
     * that retry has no delay, so a link that is still hidden then is dropped.
     */
    override fun handleDeepLink(action: String, data: Uri?) {
        runAction(action, data, { isVisible }, 1000L)
    }

    /**
     * Runs a deep link action; while [condition] does not hold yet, the action is retried once after [delay].
     */
    private fun runAction(
        action: String,
        data: Uri?,
        condition: () -> Boolean,
        delay: Long = 0L
    ) {
        // "time" opens the time dialog. "payment" and "tariff" open their panel only when the link
        // has no "id" query parameter that parses as an Int, and otherwise do nothing more.
        // "tariff" first clears additional info when it is not available, starts getting the first
        // address, hides the keyboard and scrolls back if the page is scrolled. Any other action
        // re-attaches the view.
        if (condition.invoke()) {
            when (action) {
                "time" -> {
                    time_panel.callOnClick()
                    return
                }
                "payment" -> {
                    val id: Int? = runCatching { data?.getQueryParameter("id")?.toInt() }.getOrNull()
                    if (id == null) {
                        if (orderPresenter.isNewDesign()) {
                            payment_layout.callOnClick()
                            return
                        }
                        payment_panel?.performClick()
                    }
                    return
                }
                "tariff" -> {
                    if (!orderPresenter.isAdditionalInfoAvailable()) {
                        orderPresenter.setAdditionalInfo(null)
                    }
                    orderPresenter.tryToStartGettingFirstAddress()
                    hideKeyboard(scroll)

                    runCatching {
                        scroll?.apply {
                            if (scrollY > 0) {
                                this@OrderFragment.scroll?.scrollTo(action_panel.x.toInt(), action_panel.top)
                            }
                        }
                    }

                    val id: Int? = runCatching { data?.getQueryParameter("id")?.toInt() }.getOrNull()
                    if (id == null) {
                        if (orderPresenter.isNewDesign()) {
                            onCategoryInfoClicked(orderPresenter.getSelectedTariffKind())
                            return
                        }
                        tariff_panel?.performClick()
                    }
                    return
                }
            }
            orderPresenter.attachView(this)
        } else if (delay > 0L) {
            rootView?.postDelayed({
                runAction(action, data, condition)
            }, delay)
        }
    }

    /**
     * The options panel redraws from the current order.
     */
    private fun updateOptionsPanel() {
        main_options_panel?.update(orderPresenter.getOrder())
    }

    /**
     * The new design removes its label with hide(); the old one uses invisible().
     */
    private fun hideFeedTime() {
        if (orderPresenter.isNewDesign()) {
            feedtime_new.hide()
        } else {
            feedtime.invisible()
        }
    }

    /**
     * Three states. When enabled, the button works normally and the feed time is hidden. When
     * loading, the button shows the loader. When neither, it shows the holiday picture if one is
     * ready, and otherwise it is disabled. For example, isLoading false, isEnabled false with a
     * cached picture leaves the button enabled and shows the picture.
     */
    override fun setControlsEnabled(isLoading: Boolean, isEnabled: Boolean) {
        if (isEnabled) {
            bPrice.setHolidayImage(null)
            bPrice.setSectionEnabled(true)
            bPrice.setLoading(false)
            hideFeedTime()
        } else {
            if (isLoading) {
                bPrice.setHolidayImage(null)
                bPrice.setLoading(true)
                bPrice.setSectionEnabled(true)
            } else {
                if (showHolidayPrice()) {
                    return
                }
                bPrice.setSectionEnabled(false)
                hideFeedTime()
            }
        }
    }

    /**
     * Returns true only when the profile has a holiday image URL and pictureCache already holds
     * that picture. The button then shows the picture with no price text, stays enabled with no
     * loader, and the old feed time label is made invisible.
     */
    private fun showHolidayPrice(): Boolean {
        val holidayImageUrl = authPresenter.profile?.holidayImage
        if (!holidayImageUrl.isNullOrEmpty()) {
            val holidayImage = pictureCache.getPicture(holidayImageUrl)
            if (holidayImage != null) {
                orderFragmentAnalytics.onStickerShown()
                context?.let { context ->
                    bPrice.setHolidayImage(
                        holidayImage.toDrawable(context.resources)
                    )
                }
                bPrice.setLoading(false)
                bPrice.priceTitleText = null
                bPrice.priceSubtitleText = null
                bPrice.setSectionEnabled(true)
                feedtime.visibility = View.INVISIBLE
                return true
            }
        }
        return false
    }

    /**
     * Opens the time dialog with the current scheduled date, target request 0; the choice comes
     * back in onTimeSelected. Each click listener waits 1 s between accepted clicks.
     */
    private inner class TimeClick : ThrottledClickListener(1_000L) {

        override fun onSafeClick(view: View) {
            orderFragmentAnalytics.onTimeClicked()
            // The !! follows the null check, but activity is read twice.
            if (activity != null && !activity!!.isFinishing) {
                val dialogFragment = OrderTimeDialog.newInstance(orderPresenter.getScheduledDate(), true)
                dialogFragment.setTargetFragment(this@OrderFragment, 0)
                dialogFragment.showFragment(parentFragmentManager, "fragment_dialog")
            }
        }

    }

    /**
     * Does nothing when no tariff is selected. Otherwise it picks the tariffs screen by apiKey and
     * passes the order, the selected tariff ids and the carrier id (-1 when there is none); the
     * result comes back with code 2.
     */
    private inner class TariffClick : ThrottledClickListener(1_000L) {

        override fun onSafeClick(view: View) {
            val order1 = orderPresenter.getOrder().tariffs
            if (order1.isNullOrEmpty()) {
                return
            }

            orderFragmentAnalytics.onTariffClicked(order1.first().classId.toString())

            val isPriravikApp = "priravik" == AppConfig.getInstance().apiKey

            // context!! throws if the fragment is already detached when the click is handled.
            val tariffsIntent = Intent(context!!, if (isPriravikApp) PriravikTariffsActivity::class.java else BaseTariffsActivity::class.java)
            val order = orderPresenter.getOrder()
            tariffsIntent.putExtra("order", order)
            tariffsIntent.putIntegerArrayListExtra("tariffs_selected", order.getTariffIds())
            tariffsIntent.putExtra("carrier", order.carrier?.id ?: -1)

            startActivityForResult(tariffsIntent, 2)
        }
    }

    /**
     * A logged-in user gets the payment methods panel, and the choice arrives in
     * onPaymentMethodChosen. Anyone else gets a snackbar whose action starts login with request
     * code 4.
     */
    private inner class PaymentClick : ThrottledClickListener(1_000L) {

        override fun onSafeClick(view: View) {
            orderFragmentAnalytics.onPayClicked()

            if (authPresenter.isLoggedIn()) {
                val paymentMethodsFragment = PaymentMethodsPanel.newInstance(
                    null,
                    orderPresenter.getOrder().payment,
                    orderPresenter.getOrder().getTariffIds(),
                    orderPresenter.isNewDesign()
                )
                paymentMethodsFragment.setTargetFragment(
                    this@OrderFragment,
                    1
                )
                parentFragmentManager.beginTransaction()
                    .add(paymentMethodsFragment, "payment_methods")
                    .commitAllowingStateLoss()
            } else {
                showSnackbarWithAction(
                    bPrice,
                    getString(R.string.need_auth),
                    getString(R.string.open_update_link),
                    View.OnClickListener {
                        orderFragmentAnalytics.onPayLoginClicked()
                        startActivityForResult(
                            LoginActivity.createIntent(requireActivity()), 4
                        )
                    }
                )
            }
        }
    }


    /**
     * Keeps singleFragment true while parentFragmentManager holds at most one fragment and one of
     * them is an OrderFragment. For example, this screen plus one dialog gives 2 fragments and
     * sets it false. Once no OrderFragment is left, it unregisters itself.
     */
    private inner class FragmentCallbacks(private val singleFragment: AtomicBoolean) : FragmentManager.FragmentLifecycleCallbacks() {

        private val fragmentCheck: (FragmentManager) -> Unit = { fm ->
            if (fm.fragments.firstOrNull { it is OrderFragment } != null) {
                singleFragment.set(fm.fragments.size <= 1)
            } else {
                parentFragmentManager.unregisterFragmentLifecycleCallbacks(this)
            }
        }

        override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
            fragmentCheck(fm)
        }

        override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
            fragmentCheck(fm)
        }
    }

    /**
     * While keyboardShown is true, it raises the price button by the IME height minus
     * bottomOffset, capped so the button never moves down. For example, with IME 900 and offset
     * 200 it gets -700, and with IME 100 it gets 0. It also pads the tariff list's bottom by the
     * IME height.
     */
    private inner class WindowInsetsCallback(
        private val keyboardShown: AtomicBoolean, dispatchMode: Int
    ) :
        WindowInsetsAnimation.Callback(dispatchMode) {

        /**
         * Height of the bottom navigation plus the status bar; 0 if either lookup throws, for
         * instance when the fragment is not attached at construction.
         */
        private val bottomOffset = runCatching {
            resources.getDimension(R.dimen.design_bottom_navigation_height) + AppUtils.getStatusBarHeight(
                requireContext()
            )
        }.getOrDefault(0f)

        /**
         * The scroll waiting to run; it is replaced, and its pending post removed, each time a new
         * one is scheduled.
         */
        private var scrollRunnable: Runnable? = null

        /**
         * Scrolls down by the gap between the button top and the focused view top, plus the
         * focused view height, and never to a negative position. For example, buttonY 1500, focusY
         * 1400, height 120 and scrollY 300 give 520.
         */
        private inner class KeyboardScrollRunnable(
            private val buttonY: Int,
            private val focusY: Int,
            private val measuredHeight: Int,
            insets: WindowInsets
        ) : Runnable {
            override fun run() {
                val scrollView = requireView().findViewById<ScrollView>(R.id.scroll)
                scrollView.smoothScrollTo(
                    0,
                    max(0, scrollView.scrollY + abs(buttonY - focusY) + measuredHeight)
                )
            }

        }

        override fun onProgress(
            insets: WindowInsets,
            animations: MutableList<WindowInsetsAnimation>
        ): WindowInsets {
            if (keyboardShown.get()) {
                runCatching {
                    val ime = insets.getInsets(WindowInsets.Type.ime()).bottom
                    val bPrice = requireView().findViewById<PriceTextAccentButton>(R.id.bPrice)

                    bPrice.translationY = min(0f, -1f * ime + bottomOffset)

                    val rvCategories =
                        requireView().findViewById<RecyclerViewLoadingSupport>(R.id.rvCategories)
                    // True only while the inset is larger than the current padding, that is, while
                    // the keyboard is growing; frames where it shrinks never schedule a scroll.
                    val isProcessRv = rvCategories.paddingBottom < ime
                    ViewUtils.setBottomPadding(rvCategories, ime)
                    // Scroll the focused view out from under the price button once the keyboard grows
                    if (isProcessRv && ime > 0) {
                        val scrollView = requireView().findViewById<ScrollView>(R.id.scroll)
                        val buttonScreenPos = IntArray(2)
                        val focusScreenPos = IntArray(2)
                        val focusViewHeight = activity?.currentFocus?.measuredHeight ?: 0
                        bPrice.getLocationOnScreen(buttonScreenPos)
                        activity?.currentFocus?.getLocationOnScreen(focusScreenPos)
                        buttonScreenPos.getOrNull(1)?.let { buttonY ->
                            focusScreenPos.getOrNull(1)?.let { focusY ->
                                if (buttonY < focusY + focusViewHeight) {
                                    scrollView.removeCallbacks(scrollRunnable)
                                    scrollRunnable = KeyboardScrollRunnable(
                                        buttonY = buttonY,
                                        focusY = focusY,
                                        measuredHeight = focusViewHeight,
                                        insets = insets
                                    )
                                    scrollView.postDelayed(scrollRunnable, 150)
                                }
                            }
                        }
                    }
                }
            }
            return insets
        }

        override fun onStart(
            animation: WindowInsetsAnimation,
            bounds: WindowInsetsAnimation.Bounds
        ): WindowInsetsAnimation.Bounds {
            return super.onStart(animation, bounds)
        }

        override fun onPrepare(animation: WindowInsetsAnimation) {}
        override fun onEnd(animation: WindowInsetsAnimation) {}

    }



    /**
     * Turns any layout params into LinearLayout params with the same width and height, centered
     * gravity and zero margins; other fields of the input are not carried over, and null gives
     * null.
     */
    private object CenteredLayoutParams : Function1<ViewGroup.LayoutParams?, ViewGroup.LayoutParams?> {

        override operator fun invoke(layoutParams: ViewGroup.LayoutParams?): ViewGroup.LayoutParams? {
            return layoutParams?.let {
                val params = LinearLayout.LayoutParams(it.width, it.height)
                params.gravity = Gravity.CENTER
                params.leftMargin = 0
                params.topMargin = 0
                params.rightMargin = 0
                params.bottomMargin = 0
                params
            } ?: layoutParams
        }
    }
}
