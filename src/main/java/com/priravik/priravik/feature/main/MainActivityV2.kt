/*
 * Main screen activity that hosts the bottom-navigation tabs and hands order, trip, city, update
 * and menu events from its fragments and from MainPresenter to the matching screen or tab. Deep
 * links, push ride ids, AppsFlyer attribution and results from TripActivity all end in presenter
 * calls that create or select an order, usually followed by openOrderTab. The intent's data and
 * one-shot extras are cleared once read, so later onStart or onNewIntent passes do not handle them
 * twice. Tab changes go through bottom_navigation.selectedItemId or the nav controller, and they
 * are skipped while the activity is not started. The update button uses its isEnabled flag to
 * record whether it is shown, and animateUpdateButton reads and sets that flag.
 */
package com.priravik.priravik.feature.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableString
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import androidx.navigation.ui.NavigationUI

import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.google.android.material.button.MaterialButton
import com.priravik.base.R
import com.priravik.priravik.di.component.MainActivityInjector
import com.priravik.priravik.di.factory.MainModule2
import com.priravik.priravik.view.startActivityWithExtras
import com.priravik.priravik.view.hide
import com.priravik.priravik.view.share
import com.priravik.priravik.view.show
import com.priravik.priravik.feature.about.AboutActivity
import com.priravik.priravik.feature.cities.CitiesActivity
import com.priravik.priravik.feature.feedback.FeedBackActivity
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.other.web.WebViewFragment
import com.priravik.priravik.feature.payments.account.PaymentAccountActivity
import com.priravik.priravik.feature.preferences.PreferencesActivity
import com.priravik.priravik.feature.premium.PremiumProgramFragment
import com.priravik.priravik.feature.profile.ProfileActivity
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.feature.template.AddAddressActivity
import com.priravik.priravik.feature.template.AddOrEditTemplateActivity
import com.priravik.priravik.feature.trip.TripActivity
import com.priravik.priravik.feature.core.BaseActivity
import com.priravik.priravik.analytics.RideEvents
import com.priravik.priravik.model.City
import com.priravik.priravik.model.DeliveryInfo
import com.priravik.priravik.model.LinkItem
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.ride.Status2
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.utils.LocaleSettings
import com.priravik.priravik.utils.KeepStateFragmentNavigator
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.ui.behavior.BottomAnchorSnackBarBehavior
import com.priravik.priravik.ui.widgets.PriravikProgressBar
import com.priravik.priravik.feature.main.order.OrderEventListener
import com.priravik.priravik.feature.main.trips.TripsCallbacks
import com.priravik.priravik.feature.main.favorites.FavoritesCallbacks
import com.priravik.priravik.feature.main.menu.MenuRouter

import javax.inject.Inject

import android.location.LocationManager
import com.priravik.priravik.locationcenter.LocationUtils2
import com.priravik.priravik.presentation.main.LocationHost
import kotlinx.android.synthetic.main.activity_main_v2.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import ru.priravik.tools.HandlerExtension

/**
 * Implements the view and callback interfaces its fragments and presenter call, so all of those
 * calls land here and are turned into tab switches, activity launches or presenter calls.
 */
class MainActivityV2 : BaseActivity(), MessageView, OrderEventListener, TripsCallbacks,
    FavoritesCallbacks, MenuRouter, WebViewFragment.WebViewHost, PremiumProgramFragment.NavigationListener,
    LocationHost, PromoView {

    /**
     * Filled only by initActivityComponent; any use before injection throws because the property
     * is lateinit.
     */
    @Inject
    protected lateinit var mainPresenter: MainPresenter

    @Inject
    protected lateinit var mainActivityAnalytics: RideEvents

    /**
     * These ids serve both as bottom-navigation menu item ids and as nav-graph destination ids,
     * because the selection listener passes item.itemId straight to navController.navigate.
     */
    private val orderTabId = R.id.navigation_order
    private val tripsTabId = R.id.navigation_trips
    private val menuTabId = R.id.navigation_menu
    private val webViewTabId = R.id.navigation_webview
    private val premiumProgramTabId = R.id.navigation_premium_program
    /**
     * Subcomponent built from activityComponent with MainModule2; it stays null when
     * activityComponent is null, and then nothing is injected.
     */
    private var mainSubscription: MainActivityInjector? = null

    /**
     * Called from onStart, onNewIntent and the AppsFlyer attribution callback, so it may run
     * several times for one intent; clearing the data at the end makes every later call a no-op
     * until a new URI arrives.
     */
    private fun handleDeepLink() {
        val intent = intent
        if (intent != null) {
            val data = getIntent().data
            data?.let {
                // Branches on the URI host; hosts other than the three below are ignored, but
                // their data is still cleared.
                when (it.host) {
                    "gmm1" -> {
                        // invokeOnCompletion runs when the job ends in any way, including failure
                        // or cancellation, so the order tab opens even when no order was created.
                        mainPresenter.createOrderFromDeepLink(data, true)
                                .invokeOnCompletion { openOrderTab() }
                    }
                    "order" -> {
                        // A blank action (for example the empty action set by the attribution
                        // callback) means only the URI is parsed; otherwise the presenter reads
                        // the whole intent.
                        val action = intent.action
                        (if (action.isNullOrBlank())
                            mainPresenter.createOrderFromDeepLink(data) else
                            mainPresenter.createOrderFromIntent(intent))
                                .invokeOnCompletion { openOrderTab() }
                    }
                    "app" -> {
                        val action = data.getQueryParameter("action")
                        // An app action the presenter does not handle is dropped: handed back to
                        // the system as ACTION_VIEW, the URI would open this activity again.
                        if (!action.isNullOrBlank())
                            mainPresenter.handleDeepLinkAction(action, data)
                    }
                }
                // Cleared for every host, so a repeated onStart does not create the same order
                // again.
                getIntent().data = null
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Trip updates and the update check are restarted on every resume, not only once at
        // creation.
        mainPresenter.startListenTripsChanges()
        mainPresenter.showLoading()
        mainPresenter.checkDownloadedUpdate(this)
    }

    override fun onPause() {
        super.onPause()
        // Hides the order info and returns to the map whenever the screen leaves the foreground.
        mainPresenter.hideOrderInfo()
        mainPresenter.showMap()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent must come first, because handleDeepLink and pushRideId read the activity's
        // current intent rather than the parameter.
        setIntent(intent)
        handleDeepLink()
        // A non-numeric id such as "abc" makes toLong throw NumberFormatException; runCatching
        // swallows that and any error from selectOrder, so a bad push id is simply ignored.
        pushRideId()?.takeIf { it.isNotEmpty() }?.let {
            runCatching { mainPresenter.selectOrder(it.toLong()) }
        }
        mainPresenter.handleNavigation()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // getInt returns 0 when no tab was saved, so 0 is treated as "nothing to restore" and the
        // navigation keeps its default tab.
        var savedId: Int? = null
        if (savedInstanceState != null) {
            savedId = savedInstanceState.getInt("extraSelectedItemId", 0)
            if (savedId == 0)
                savedId = null
        }
        // The nav controller and graph must be set up before initViews and before any tab switch,
        // since those touch bottom_navigation and the nav controller.
        setupBottomNavigation(savedId)

        initViews()
        initViewListeners()
        registerAppsFlyer()

        pushRideId()?.takeIf { it.isNotEmpty() }?.let {
            runCatching { mainPresenter.selectOrder(it.toLong()) }
        }

        // The presenter checks run on the IO dispatcher; the tracking service starts only when
        // active orders exist.
        launch(Dispatchers.IO) {
            if (mainPresenter.hasActiveOrders(false)) {
                TrackingService.start(applicationContext)
            }
            if (mainPresenter.isOrderActive()) {
                // clearPromo changes the selected tab, so it is switched back to the main thread.
                withContext(Dispatchers.Main) {
                    clearPromo()
                }
            }
        }

        intent?.let {
            // Callers can ask for a fade-out transition instead of the default animation by
            // setting this extra.
            if (it.getBooleanExtra("extraOverrideAnimation", false)) {
                @Suppress("DEPRECATION") overridePendingTransition(
                    0, android.R.anim.fade_out
                )
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Forward the result to the fragments of the navigation host
        val navHost = supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        val fragments = navHost.childFragmentManager.fragments
        for (f in fragments) {
            f.onActivityResult(requestCode, resultCode, data)
        }

        when {
            // Request code 8 is the one openTrip uses when it starts TripActivity.
            requestCode == 8 -> {
                when (resultCode) {
                    // Result 200 or 201 repeats the trip as a new order, and createOrderFromTrip
                    // receives resultCode == 200 as its flag. For example, 201 with ride_id 42
                    // calls createOrderFromTrip(42, false, ...). A missing ride_id gives the -1
                    // default and nothing happens.
                    200, 201 -> {
                        data?.let {
                            it.getLongExtra("ride_id", -1L).takeIf { id -> id != -1L }?.let { id ->
                                launch(Dispatchers.Main) {
                                    mainPresenter.createOrderFromTrip(
                                            id,
                                            resultCode == 200,
                                            it.getParcelableArrayListExtra("ride_services"),
                                            it.getStringExtra("ride_comment"),
                                            it.getStringExtra("ride_other_phone"),
                                            it.getParcelableExtra<DeliveryInfo>("ride_delivery_info")
                                    )
                                }.invokeOnCompletion {
                                    openOrderTab()
                                }
                            }
                        }
                    }
                    else -> {
                        // Any other result from TripActivity switches to the trips tab.
                        clearPromo()
                    }
                }
            }
            // Request code 300 with result 1 calls hidePromo, but only when the presenter reports
            // it can go back.
            requestCode == 300 && resultCode == 1 -> {
                if (mainPresenter.canGoBack()) {
                    hidePromo()
                }
            }
        }
        // Checked after the branches above and for every request code, so any launched screen can
        // force a full recreate by returning RESULT_OK with restart_activity set.
        if (resultCode == Activity.RESULT_OK && data?.getBooleanExtra(
                        "restart_activity", false) == true) {
            recreate()
        }
    }

    override fun onStart() {
        super.onStart()
        // Tracked on every start; a missing profile sends 0 as the phone id.
        mainActivityAnalytics.trackScreen(this, authPresenter.user, authPresenter.profile?.phoneId ?: 0L)
        // Posting to the view defers the work to a later main-thread message, out of onStart
        // itself, and runCatching keeps a failure there away from the lifecycle.
        bottom_navigation?.post {
            runCatching {
                // Create and drop a WebView, then apply the app locale to the resources again
                WebView(this).destroy()
                LocaleSettings.getInstance().update(resources)
            }
        }
        // onDisplay runs only for a logged-in user; otherwise it waits for onAuth.
        if (authPresenter.isLoggedIn()) {
            onDisplay()
        }
        intent?.let {
            // The address extra is removed after reading, so it opens order info only once. An
            // extra that is not a RoutePointResponse is dropped without effect.
            if (it.hasExtra("address")) {
                val address = it.getParcelableExtra<Parcelable>("address") as? RoutePointResponse
                it.removeExtra("address")
                address?.let { mainPresenter.showOrderInfo(it) }
            }

            // Also removed after reading, so later starts pass false to updateCity.
            val isDelayed = it.getBooleanExtra("extraCheckCityIfNeeded", false)
            it.removeExtra("extraCheckCityIfNeeded")
            mainPresenter.updateCity(isDelayed)
        }

        mainPresenter.updateMenuState()
        // Deep links are handled after the city update, and handleNavigation runs last.
        handleDeepLink()
        mainPresenter.handleNavigation()
    }

    /**
     * Visible with animate shows the shadow at targetAlpha. Visible without animate shows the
     * action bar but hides the shadow. Not visible hides both.
     */
    fun setToolbarShadowDefault(visible: Boolean, animate: Boolean, targetAlpha: Float = 1.0F) {
        if (visible) {
            supportActionBar?.show()
            if (animate) {
                toolbar_shadow?.alpha = targetAlpha
                toolbar_shadow?.show()
            } else toolbar_shadow?.hide()
        } else {
            supportActionBar?.hide()
            toolbar_shadow?.hide()
        }
    }

    /**
     * Only one resize animation exists at a time; each new one cancels the previous, so show and
     * hide never fight over the height.
     */
    private var updateAnimator: ValueAnimator? = null

    /**
     * The isEnabled flag records whether the button is shown, which makes repeated calls with the
     * same value return at once.
     */
    private fun animateUpdateButton(visible: Boolean) {
        if (visible) {
            if (apply_update_button.isEnabled) return
            apply_update_button.isEnabled = true
            apply_update_button.visibility = View.VISIBLE
            // Measured with unspecified specs to get the natural height to grow to; for example, a
            // measured height of 120 animates the layout height from 0 to 120 px over 250 ms.
            apply_update_button.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            updateAnimator?.cancel()
            updateAnimator = ValueAnimator.ofInt(0, apply_update_button.measuredHeight)
                    .apply {
                        duration = 250L
                        addUpdateListener { animation ->
                            val height = animation.animatedValue as Int
                            apply_update_button.layoutParams.height = height
                            apply_update_button.requestLayout()
                        }
                        // The height is set to 0 before start so the button does not flash at full
                        // size before the first animation frame.
                        apply_update_button.layoutParams.height = 0
                        apply_update_button.requestLayout()
                    }
            updateAnimator?.start()
        } else {
            if (!apply_update_button.isEnabled) return
            apply_update_button.isEnabled = false
            updateAnimator?.cancel()
            // Shrinks from the last measured height down to 0.
            updateAnimator = ValueAnimator.ofInt(apply_update_button.measuredHeight, 0)
                    .apply {
                        duration = 250L
                        addUpdateListener { animation ->
                            val height = animation.animatedValue as Int
                            apply_update_button.layoutParams.height = height
                            apply_update_button.requestLayout()
                        }
                        addListener(object : AnimatorListenerAdapter() {
                            // After collapsing, the button is hidden and WRAP_CONTENT is restored,
                            // so the next show measures its real height again.
                            override fun onAnimationEnd(animation: Animator) {
                                apply_update_button.visibility = View.GONE
                                apply_update_button.layoutParams.height =
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                apply_update_button.requestLayout()
                            }
                        })
                    }
            updateAnimator?.start()
        }
    }

    /**
     * Switches to the trips tab and passes a bundle flagging a newly created ride to the presenter
     * through restorePromoState. onDisplay then runs 1500 ms later unless the activity is
     * finishing.
     */
    private fun showRideCreated(rideId: Long, collapseBottomSheet: Boolean = false) {
        clearPromo()
        val bundle = Bundle()
        bundle.putLong("ride_id", rideId)
        bundle.putBoolean("ride_created", true)
        bundle.putBoolean("collapse_bottom_sheet", collapseBottomSheet)
        restorePromoState(bundle)
        HandlerExtension.postDelayed({
            if (!isFinishing)
                onDisplay()
        }, 1500L)
    }

    /**
     * Snackbars anchor to the bottom navigation when it exists and to the base content view
     * otherwise.
     */
    override fun getContentView(): View = bottom_navigation ?: super.getContentView()

    /**
     * Shows the city name on the toolbar's city button.
     */
    override fun showPromo(city: City) {
        val button = tool_bar.findViewById<MaterialButton>(R.id.city)
        button.text = city.name
    }

    /**
     * Hides the update button and offers a retry snackbar whose action runs the update check
     * again.
     */
    override fun hidePromo() {
        if (!isFinishing) {
            animateUpdateButton(false)
            showSnackbarWithAction(
                    getContentView(),
                    getString(R.string.ProgramErrorMsg),
                    getString(R.string.try_again)
            ) {
                mainPresenter.checkAppUpdate(this@MainActivityV2)
            }
        }
    }

    override fun onUpdateDownloaded() {
        if (!isFinishing) {
            // The toast appears only when the button is not already shown, so repeated download
            // callbacks do not toast again.
            if (!apply_update_button.isEnabled) {
                Toast.makeText(applicationContext, getString(R.string.update_downloaded), Toast.LENGTH_SHORT).show()
            }
            animateUpdateButton(true)
        }
    }

    override fun openPromoTab(uri: Uri?) {
        // Every tab switch is skipped while the screen is not started, so none of these
        // methods touches the nav controller then.
        if (!isStarted) {
            return
        }

        // Nothing happens if the premium program tab is already selected.
        val tab = bottom_navigation.selectedItemId == premiumProgramTabId
        if (!tab) {
            val controller = findNavController(R.id.fragment_container)
            // The menu destination is selected and navigated to first, then the premium program
            // destination is pushed on top with the URI (null from the menu's promocode item)
            // under extraUri.
            bottom_navigation.selectedItemId = menuTabId
            controller.navigate(menuTabId)
            controller.navigate(premiumProgramTabId, bundleOf("extraUri" to uri))
        }
    }

    override fun clearPromo() {
        if (!isStarted) {
            return
        }
        // Setting selectedItemId runs the selection listener from setupBottomNavigation, which
        // records the click and navigates. The tabShown event is recorded here only when the tab
        // actually changes.
        if (bottom_navigation.selectedItemId != tripsTabId) {
            mainActivityAnalytics.trackTabShown(tripsTabId)
            bottom_navigation.selectedItemId = tripsTabId
        }
    }

    override fun openOrderTab() {
        if (!isStarted) {
            return
        }
        if (bottom_navigation.selectedItemId != orderTabId) {
            mainActivityAnalytics.trackTabShown(orderTabId)
            bottom_navigation.selectedItemId = orderTabId
        }
    }

    private fun registerAppsFlyer() {
        // Registration and the later unregistration both depend on the same brand check, so they
        // stay paired.
        if (AppUtils.isKnownBrand()) {
            AppsFlyerLib.getInstance().sendDeepLinkData(this)
            AppsFlyerLib.getInstance()
                    .registerConversionListener(this, object : AppsFlyerConversionListener {
                        override fun onConversionDataSuccess(conversionData: Map<String, Any>) {

                        }

                        override fun onConversionDataFail(errorMessage: String) {

                        }

                        override fun onAppOpenAttribution(attributionData: Map<String, String>) {
                            try {
                                if (intent != null) {
                                    val builder = StringBuilder()
                                    builder.append("exampletaxi://")
                                            .append("order").append("?")
                                    for (entry in attributionData) {
                                        builder.append("${entry.key}=${entry.value}&")
                                    }
                                    builder.deleteCharAt(builder.length - 1)
                                    intent.data = Uri.parse(builder.toString())
                                }
                                // An empty action sends the "order" branch of handleDeepLink to
                                // createOrderFromDeepLink with the URI.
                                intent?.action = ""
                                handleDeepLink()
                            } catch (t: Throwable) {
                                t.printStackTrace()
                            }
                        }

                        override fun onAttributionFailure(error: String) {

                        }
                    })
        }
    }

    private fun unregisterAppsFlyer() {
        if (AppUtils.isKnownBrand()) {
            AppsFlyerLib.getInstance().unregisterConversionListener()
        }
    }

    /**
     * Menu items are picked by position in the menu resource, so reordering that menu changes
     * which tab gets each badge.
     */
    override fun setPromoVisible(visible: Boolean, count: Int) {
        val menuItem = bottom_navigation.menu.getItem(3)
        updateBadge(menuItem, visible, count)
    }

    override fun setPromoCount(count: Int) {
        val menuItem = bottom_navigation.menu.getItem(1)
        // A count of 0 hides this badge.
        updateBadge(menuItem, count > 0, count)
    }

    override fun onRouteRepeated(orderId: Long, hideLoading: Boolean) {
        openOrderTab()
    }

    private fun updateBadge(menuItem: MenuItem, visible: Boolean, count: Int) {
        // With a positive count, the number is shown with a 9-character limit and white text. With
        // count 0 only the color and visibility are set, so no number is assigned here.
        val badge = bottom_navigation.getOrCreateBadge(menuItem.itemId)
        if (visible) {
            if (count > 0) {
                badge.number = count
                badge.maxCharacterCount = 9
                badge.badgeTextColor = ContextCompat.getColor(this, R.color.WhiteColor)
            }
            badge.backgroundColor = ContextCompat.getColor(this, R.color.badge_color)
            badge.setVisible(true)
        } else {
            badge.setVisible(false)
        }
    }

    /**
     * Each dialog callback calls super first and then records the event with the user and
     * suggested city.
     */
    override fun onPositiveClicked(dialogId: Int) {
        super.onPositiveClicked(dialogId)
        mainActivityAnalytics.trackDialogPositive(authPresenter.user, authPresenter.profile?.suggestedCity, dialogId)
        when (dialogId) {
            -13 -> {
                mainActivityAnalytics.trackExitConfirmed()
                finish()
            }
            -10 -> {
                showLoading(getString(R.string.SelectingCity))
                mainPresenter.changeCityFromDialog()
            }
        }
    }

    override fun onNeutralClicked(dialogId: Int) {
        super.onNeutralClicked(dialogId)
        mainActivityAnalytics.trackDialogNeutral(authPresenter.user, authPresenter.profile?.suggestedCity, dialogId)
        when (dialogId) {
            -10 -> {
                authPresenter.changeCity(null)
                startActivity(
                        startActivityWithExtras(this, CitiesActivity::class.java)
                )
            }
        }
    }

    override fun onNegativeClicked(dialogId: Int) {
        super.onNegativeClicked(dialogId)
        mainActivityAnalytics.trackDialogNegative(authPresenter.user, authPresenter.profile?.suggestedCity, dialogId)
        when (dialogId) {
            -10 -> {
                authPresenter.changeCity(null)
            }
        }
    }

    override fun onCancelled(dialogId: Int) {
        super.onCancelled(dialogId)
        mainActivityAnalytics.trackDialogCancel(authPresenter.user, authPresenter.profile?.suggestedCity, dialogId)
    }

    override fun suggestCity(city: City, autoSelect: Boolean) {
        mainActivityAnalytics.trackCityDetected(authPresenter.user, city, autoSelect)
        // Auto-selection skips the dialog and goes down the same path as the dialog's Ok button.
        if (autoSelect) {
            showLoading(getString(R.string.SelectingCity))
            mainPresenter.changeCityFromDialog()
        } else {
            // The your_location format string gets the city name; the dialog is not cancelable and
            // uses id -10, which the click handlers above switch on.
            val message = String.format(getString(R.string.your_location), city.name)
            showDialogWithStrings(
                    null,
                    message,
                    false,
                    getString(R.string.Ok),
                    getString(R.string.Cancel),
                    getString(R.string.other_city),
                    -10
            )
        }
    }

    /**
     * Passes the bundle straight to the presenter's onActivityCreated, together with this
     * activity.
     */
    override fun restorePromoState(bundle: Bundle?) {
        mainPresenter.onActivityCreated(this, bundle)
    }

    override fun onFavoriteRemoved(id: Int) {
        openOrderTab()
    }

    override fun showPromoList() {
        mainActivityAnalytics.trackCitiesOpened()
        // denyClose is passed as true to the city list opened from here.
        startActivity(
                startActivityWithExtras(
                        this,
                        CitiesActivity::class.java,
                        "denyClose" to true
                )
        )
    }

    override fun showHome() {
        mainActivityAnalytics.trackProfileOpened()
        startActivity(
                startActivityWithExtras(this, ProfileActivity::class.java)
        )
    }

    override fun onCreatingOrder() {
        showLoading(null)
    }

    override fun showMenuItem(link: LinkItem) {
        mainActivityAnalytics.trackLinkClicked(link)
        // Inside links open in the web view destination with link.customUrl as web_url, and only
        // this path needs the started check. Other links go to openLink.
        if (link.isInside) {
            if (!isStarted) {
                return
            }
            findNavController(R.id.fragment_container).navigate(
                    webViewTabId,
                    bundleOf("web_url" to link.customUrl)
            )
        } else {
            openLink(link)
        }
    }

    override fun openExternalLink(link: LinkItem) {
        openLink(link)
    }

    override fun openTrip(orderId: Long) {
        val intent = Intent(this, TripActivity::class.java)
        // REORDER_TO_FRONT brings an existing TripActivity forward instead of stacking a second
        // one. Request code 8 is what onActivityResult matches to repeat the trip.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        intent.putExtra("ride_id", orderId)
        startActivityForResult(intent, 8)
    }

    override fun initViews() {
        super.initViews()

        // The button starts as hidden in animateUpdateButton's terms; clicking it collapses it and
        // calls mainPresenter.close().
        apply_update_button.isEnabled = false
        apply_update_button.setOnClickListener {
            animateUpdateButton(false)
            mainPresenter.close()
        }

        val params = bottom_navigation.layoutParams
        // Only a BottomAnchorSnackBarBehavior gets the extra offset; the behavior is set on the
        // params again and a layout is requested so the change applies.
        val behavior = (params as? CoordinatorLayout.LayoutParams)?.behavior
        if (behavior is BottomAnchorSnackBarBehavior) {
            behavior.setAddOffset(true)
            (bottom_navigation.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior = behavior
            bottom_navigation.requestLayout()
        }

        FontManager.setRegular(apply_update_text)

        FontManager.setRegular(tool_bar.findViewById<MaterialButton>(R.id.city))

        FontManager.setBottomNavFont(bottom_navigation)
    }

    override fun initViewListeners() {
        super.initViewListeners()
        val scanButton = tool_bar.findViewById<MaterialButton>(R.id.city)
        scanButton.setOnClickListener {
            // The city list is started with request code 66.
            startActivityForResult(
                    startActivityWithExtras(this, CitiesActivity::class.java), 66
            )
        }
    }

    override fun showMessage(screen: String) {
        mainActivityAnalytics.trackLogin(screen)
        // Records the screen name and then opens the login screen.
        LoginActivity.launch(this, LoginActivity.createIntent(this))
    }

    /**
     * screen is a menu item id; ids not listed here are only recorded by analytics.
     */
    override fun openScreen(screen: Int) {
        mainActivityAnalytics.trackMenuItemClicked(screen)
        when (screen) {
            R.id.preferences -> {
                startActivityForResult(
                        startActivityWithExtras(this, PreferencesActivity::class.java), 12
                )
            }
            R.id.about -> {
                startActivity(startActivityWithExtras(this, AboutActivity::class.java))
            }
            R.id.feedback -> {
                startActivity(
                        startActivityWithExtras(this, FeedBackActivity::class.java)
                )
            }
            R.id.non_cash -> {
                startActivity(PaymentAccountActivity.createIntent(this))
            }
            R.id.promocode -> {
                openPromoTab(null)
            }
            R.id.share -> {
                val shareText = getString(R.string.share_string)
                share(shareText, getString(R.string.app_name_long))
            }
            R.id.exit -> {
                // The tracking service is stopped before the process is killed, since killing the
                // process skips any further cleanup.
                TrackingService.stop(applicationContext)
                finish()
                android.os.Process.killProcess(android.os.Process.myPid())
            }
        }
    }

    override fun showUpdateMessage(message: String, link: String): Boolean {
        // Returns true after showing the snackbar; its action opens the update link.
        showSnackbarWithAction(getContentView(), message, getString(R.string.open_update_link)) {
            openUpdateLink(link)
        }
        return true
    }

    override fun onRetry() {
        onDisplay()
    }

    override fun onAuth() {
        super.onAuth()
        onDisplay()
        // Unlike onStart, the phone id here is passed through as is, without a 0 default.
        mainActivityAnalytics.trackScreen(this, authPresenter.user, authPresenter.profile?.phoneId)
        mainPresenter.startListenTripsChanges()
        mainPresenter.updateMenuState()
    }

    override fun onDisplay() {
        super.onDisplay()
        // Each onDisplay runs the app update check again.
        mainPresenter.checkAppUpdate(this)
    }

    override fun onBackPressed() {
        val navHost = supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        // The first child of the nav host may veto the back press if it is Loadable. An empty
        // child list makes fragments[0] throw.
        val childFragment = navHost.childFragmentManager.fragments[0]
        val loadableFragment = childFragment as? Loadable
        if (loadableFragment != null && !loadableFragment.passesBackPress())
            return
        // Back from any other tab returns to the order tab. On the order tab, an existing order
        // lets the activity close normally; otherwise the exit dialog with id -13 is shown.
        if (bottom_navigation.selectedItemId != orderTabId) {
            openOrderTab()
        } else if (mainPresenter.hasOrder()) {
            mainActivityAnalytics.trackExit()
            super.onBackPressed()
        } else {
            mainActivityAnalytics.trackExitDialogShown()
            showDialogFromResources(
                    0,
                    R.string.filled_addresses_dialog_message,
                    true,
                    R.string.Yes,
                    R.string.No,
                    0,
                    -13
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the layout cannot be set, the rest of setup is skipped, since every later step uses
        // views from this layout.
        if (!setContentViewSafe(R.layout.activity_main_v2)) return

        setSupportActionBar(tool_bar)

        // The loading view is added on top of the root container and kept in progressBar, which
        // onOrderUpdated uses to show its confirmation message.
        val loadingView = layoutInflater.inflate(R.layout.fragment_loading, null)
        progressBar = loadingView as? PriravikProgressBar
        flRootContainer.addView(progressBar)

        // On Android 11 and later the window draws edge to edge: the decor no longer fits system
        // windows, the root container applies the insets instead, and the progress bar handles
        // insets itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            window.setDecorFitsSystemWindows(false)
            flRootContainer.fitsSystemWindows = true

            progressBar?.setInsetsEnabled(true)
        }

        mainPresenter.checkAppUpdate(this)
        mainActivityAnalytics.trackMainOpened()
        // At creation analytics records the order tab as both shown and clicked.
        mainActivityAnalytics.trackTabShown(orderTabId)
        mainActivityAnalytics.trackTabClicked(orderTabId)
    }

    override fun hasBackButton(): Boolean {
        return false
    }

    override fun initActivityComponent() {
        super.initActivityComponent()
        // The subcomponent gets this activity twice through MainModule2; injection fills the two
        // lateinit fields.
        mainSubscription = activityComponent?.plus(MainModule2(this, this))
        mainSubscription?.injectMainActivity(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved before super, under the key onPostCreate reads to restore the tab.
        outState.putInt("extraSelectedItemId", bottom_navigation.selectedItemId)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the AppsFlyer listener that onPostCreate registered.
        unregisterAppsFlyer()
    }

    override fun onFavoriteChosen(templateId: Int, position: Int) {
        val intent = Intent()
        // Position 0 opens the template editor, and 1 or 2 open the address screen; the template
        // id is sent either way.
        when (position) {
            0 -> intent.setClass(this, AddOrEditTemplateActivity::class.java)
            1, 2 -> intent.setClass(this, AddAddressActivity::class.java)
        }
        intent.putExtra("template_id", templateId)
        startActivity(intent)
    }

    override fun onActionSelected(position: Int) {
        val intent = Intent()
        // Despite its name, position is compared with floating action button view ids; the
        // new-item flag is always set.
        when (position) {
            R.id.fab_add_trip -> intent.setClass(this, AddOrEditTemplateActivity::class.java)
            R.id.fab_add_address -> intent.setClass(this, AddAddressActivity::class.java)
        }
        intent.putExtra("is_tempalte_new", true)
        startActivity(intent)
    }

    override fun goBack() {
        if (!isStarted) {
            return
        }
        // Returns to the menu destination, provided the activity is started.
        findNavController(R.id.fragment_container).navigate(menuTabId)
    }

    override fun closeWebView(resultCode: Int?, data: Intent?) {
        // An optional message from the web view's result is shown as a snackbar before the return
        // to the menu destination.
        with (data) {
            this?.getStringExtra("message")?.let {
                showSnackbar(bottom_navigation, it)
            }
        }
        if (isStarted) {
            findNavController(R.id.fragment_container).navigate(menuTabId)
        }
    }

    override fun closeApp() {
        // Finishes this activity and the activities below it in the task that share its affinity.
        ActivityCompat.finishAffinity(this)
    }

    override fun onOrderUpdated(orderId: Long, isCreated: Boolean, status: Status2?) {
        // -1 means no order, in which case the screen just refreshes through onDisplay.
        if (orderId != -1L) {
            if (isCreated) {
                var hideTimeout = 1500L
                var collapseBottomSheet = false
                // A status with display text replaces the plain message with a rich one. It also
                // raises the message time from 1500 ms to 4000 ms and asks for the bottom sheet to
                // collapse.
                val message: SpannableString = if (status != null &&
                        !status.statusForDisplay.isNullOrBlank()) {
                    hideTimeout = 4000L
                    collapseBottomSheet = true
                    status.buildStatusSpannable(this, pictureCache.getPicture(status.plate?.pictureUrl))
                } else {
                    SpannableString(getString(R.string.order_accepted))
                }

                // The progress bar shows the message for the timeout, then runs showRideCreated.
                // If progressBar is null, neither the message nor the callback runs.
                progressBar?.hideAndThen(message, hideTimeout) {
                    showRideCreated(orderId, collapseBottomSheet)
                }
            } else showRideCreated(orderId)
        } else {
            onDisplay()
        }
    }

    private fun setupBottomNavigation(savedItemId: Int?) {
        // Text color comes from the theme's NavigationTextColor, falling back to
        // BlackColorTrans87.
        bottom_navigation?.setItemTextColor(
            ColorStateList.valueOf(
                AppUtils.getThemeColor(
                    this, R.attr.NavigationTextColor, ContextCompat.getColor(this, R.color.BlackColorTrans87)
                )
            )
        )
        bottom_navigation?.inflateMenu(R.menu.main_navigation)

        // A null tint list keeps the icons' own colors.
        bottom_navigation.itemIconTintList = null

        val navController = findNavController(R.id.fragment_container)
        val navHost = supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        val navigatorProvider = navController.navigatorProvider
        // The custom navigator is added before setGraph, because the graph is inflated against the
        // navigators registered at that point. The web view and premium program destinations are
        // marked as kept.
        navigatorProvider.addNavigator(
            KeepStateFragmentNavigator(
                this, navHost.childFragmentManager, R.id.fragment_container
            ).apply {
                addKeptId(webViewTabId)
                addKeptId(premiumProgramTabId)
            }
        )

        navController.setGraph(R.navigation.main_nav_graph)
        bottom_navigation?.let {
            NavigationUI.setupWithNavController(
                it, navController
            )
        }

        // Ignore reselection of the current tab
        bottom_navigation?.setOnNavigationItemReselectedListener { }
        // This replaces the selection listener installed by setupWithNavController, so tab clicks
        // navigate directly by item id. It returns true even when not started, so the item is
        // marked selected while navigation is skipped.
        bottom_navigation?.setOnNavigationItemSelectedListener { item ->
            if (isStarted) {
                mainActivityAnalytics.trackTabClicked(item.itemId)
                navController.navigate(item.itemId)
            }
            true
        }
        // Restored last, after the listener exists, so the saved tab is actually navigated to.
        savedItemId?.let { bottom_navigation.selectedItemId = it }
    }

    /**
     * The location checks are delegated to LocationUtils2.
     */
    override fun hasLocationPermission(): Boolean = LocationUtils2.hasLocationPermission(this)

    /**
     * Either the network or the GPS provider is enough, the same two the location provider picks
     * from.
     */
    override fun isLocationServiceEnabled(): Boolean =
        LocationUtils2.isProviderEnabled(this, LocationManager.NETWORK_PROVIDER) ||
            LocationUtils2.isProviderEnabled(this, LocationManager.GPS_PROVIDER)
}
