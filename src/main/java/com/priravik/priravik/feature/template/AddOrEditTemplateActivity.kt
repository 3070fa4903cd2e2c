package com.priravik.priravik.feature.template

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.shimmer.ShimmerFrameLayout
import com.priravik.base.R
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.di.component.TemplateComponent
import com.priravik.priravik.di.module.TemplateModule
import com.priravik.priravik.view.ViewUtils
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.feature.options.MainOptionsPanel
import com.priravik.priravik.feature.options.OptionsUtils
import com.priravik.priravik.feature.options.additional.AdditionalOptionsActivity
import com.priravik.priravik.feature.tariffs.CategoriesAdapter
import com.priravik.priravik.feature.tariffs.list.TariffsListDialog
import com.priravik.priravik.presentation.analytics.FavoritesAnalytics
import com.priravik.priravik.feature.core.BaseActivity
import com.priravik.priravik.presentation.base.BaseOrderActivity
import com.priravik.priravik.presentation.base.BasePresenter
import com.priravik.priravik.presentation.delivery.DeliveryDialog
import com.priravik.priravik.presentation.dialogs.meetpoint.MeetPointDialog
import com.priravik.priravik.model.ApiResponse
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.Template
import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.model.VisibilityState
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.TariffGroup
import com.priravik.priravik.data.route.RoutePoint
import com.priravik.priravik.utils.AppRuntime
import com.priravik.priravik.utils.HelperFunctions
import com.priravik.priravik.utils.dpToPx
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.ui.adapters.ColorsAdapter
import com.priravik.priravik.ui.adapters.RoutePointsAdapter
import com.priravik.priravik.ui.widgets.ConfirmDialog
import com.priravik.priravik.ui.widgets.ConfirmDialogParams
import com.priravik.priravik.ui.widgets.RecyclerViewLoadingSupport
import com.priravik.priravik.ui.widgets.ShimmerPriravikLayout
import com.priravik.priravik.ui.widgets.PriravikProgressBar
import com.priravik.priravik.ui.widgets.TextAccentButton

import java.util.Calendar
import java.util.Date

import javax.inject.Inject

import ru.priravik.tools.ui.PaddingItemDecoration

/**
 * Screen for creating or editing a saved ride template. The presenter owns the Favorite being
 * edited; views read from it and write user edits back into it.
 */
class AddOrEditTemplateActivity : BaseOrderActivity(),
        ColorsAdapter.Listener,
        TemplateView,
        MeetPointDialog.Callbacks,
        CategoriesAdapter.Listener,
        TariffsListDialog.Listener {

    @Inject
    lateinit var favoritePresenter: TemplatePresenter
    @Inject
    lateinit var favoritesAnalytics: FavoritesAnalytics

    private var deliveryListener: TemplateComponent? = null

    private var contentScrollView: ScrollView? = null

    private var pointsAdapterCircle: ColorsAdapter? = null

    /**
     * Route row callbacks. Each edit goes into the presenter's Favorite first and then redraws the
     * route, so the adapter never holds state of its own.
     */
    private val pointListener = object : RoutePointsAdapter.Listener {
        override fun onMeetPointChanged(position: Int, point: String?, endWheel: String?, carSel: String?) {
            // getOrNull leaves an out-of-range position a no-op. A null point is stored as an
            // empty string, not as null.
            favoritePresenter.getFavorite().points.getOrNull(position)?.comment = point ?: ""
            // Position 0 is the pickup point; every other index is treated as a later stop.
            favoritePresenter.setMeetPointInfo(position == 0, endWheel, carSel)
            getRouteAdapter()?.setDeliveryInfo(favoritePresenter.getDeliveryInfo())
            getRouteAdapter()?.notifyItemChanged(position)
        }

        override fun onDeliveryClicked(position: Int, deliveryCard: RoutePoint?) {
            val dialog = DeliveryDialog.newInstance(favoritePresenter.getDeliveryInfo()?.info,
                    deliveryCard?.meta?.label,
                    favoritePresenter.getFavorite().getOptions()?.let { OptionsUtils.getDeliveryOptions(it) },
                    object : DeliveryDialog.Listener {
                        override fun onDeliveryChanged(deliveryWheel: String?, options: List<OptionItem>?) {
                            // Both values null means the dialog closed with no change, so the
                            // template and the route stay as they are.
                            if (deliveryWheel != null || options != null) {
                                deliveryCard?.meta?.label = deliveryWheel

                                favoritePresenter.setDeliveryComment(deliveryWheel)

                                // Only the delivery options the dialog returned are merged; other
                                // options keep their values.
                                if (options != null) {
                                    favoritePresenter.getFavorite().mergeOptions(options)
                                }
                                updateRoute()
                            }
                        }
                    })
            supportFragmentManager.beginTransaction().apply {
                add(dialog, "delivery")
                commitAllowingStateLoss()
            }
        }

        override fun onAddressClicked(position: Int, point: String, showAddresses: Boolean?) {
            hideKeyboard()
            // Live list of the route points. It is indexed by position below, so position must lie
            // inside it.
            val currentPoints = favoritePresenter.getFavorite().points

            val intent = Intent(this@AddOrEditTemplateActivity, AddressSearchActivity::class.java)
            intent.putExtra("extraTariffIds", favoritePresenter.getFavorite().getTariffIds()?.toIntArray())
            intent.putExtra("extraPoiCategory", favoritePresenter.getSelectedTariffs()?.firstOrNull()?.getPointsConfig()?.getPoints()?.getOrNull(position)?.getPoiCategory())
            intent.putExtra("extraPointIndex", position)

            val neighbourAddresses = arrayListOf<RoutePointResponse>()
            // Only the points directly before and after this one go out as neighbours. For
            // position 0 of 3 points that is just index 1.
            intent.putExtra("extraPreviousAddress", currentPoints[position])

            val previous = position - 1
            if (previous >= 0) currentPoints[previous]?.let { address ->
                neighbourAddresses.add(address)
            }
            val next = position + 1
            if (next < currentPoints.size) currentPoints[next]?.let { address ->
                neighbourAddresses.add(address)
            }

            intent.putExtra("extraSelectedAddressTitle", point)
            intent.putParcelableArrayListExtra("extraNeighbourAddresses", neighbourAddresses)

            if (showAddresses != null) {
                intent.putExtra("extraAddressesListVisible", showAddresses)
            }

            // Request code 1 is handled in onActivityResult, which highlights the returned point.
            startActivityForResult(intent, 1)

            favoritesAnalytics.trackAddressClicked(currentPoints.toList(), position)
        }

        override fun onMeetPointClicked(position: Int, meetingPoint: String, deliveryCard: View) {
            val deliveryOption = favoritePresenter.getMeetPointTexts(position == 0)

            showDialog(supportFragmentManager,
                    MeetPointDialog.newInstance(position,
                            favoritePresenter.getFavorite().points[position],
                            meetingPoint,
                            favoritePresenter.isRouteEditable(),
                            !favoritePresenter.isEditingRestricted(),
                            deliveryTitle = deliveryOption?.first,
                            deliverySubtitle = deliveryOption?.second,
                            doorToDoor = favoritePresenter.getSelectedTariffs()?.firstOrNull()?.getPointsConfig()?.getPoints()?.getOrNull(position)?.getMeetPointConfig()?.isDoorToDoor()
                                    ?: true
                    ), BaseActivity.getMeetPointDialogTag())
        }

        override fun onRemovePointClicked(position: Int) {
            val params = ConfirmDialogParams().apply {
                setMessage(getString(R.string.ConfirmRemoveRoutePoint))
                setPositiveText(getString(R.string.Yes).toUpperCase())
            }
            val dialog = ConfirmDialog.newInstance(params)
            dialog.setOnPositiveClickListener(View.OnClickListener {
                favoritesAnalytics.trackPointRemoved()
                // The point is removed only after the user confirms, so cancelling leaves the
                // route unchanged.
                favoritePresenter.removePoint(position)
                updateRoute()
            })
            showDialog(supportFragmentManager, dialog, BaseActivity.getConfirmDialogTag())
        }

        override fun onPointsMoved(points: List<RoutePointResponse>) {
            favoritesAnalytics.trackPointsMoved()
            favoritePresenter.setPoints(points)
            updateRoute()
        }
    }

    private fun refreshOptions() {
        updateMainOptionsPanel()
    }

    private fun startSaving() {
        showLoading(getString(R.string.SavingRide))
        favoritePresenter.saveTemplate()
    }

    override fun onTariffsSelected(list: List<PriceInfo>?) {
        // The cast throws if the dialog passes a List that is not an ArrayList or is null, because
        // the target type is non-null.
        setSelectedTariffs(list as ArrayList<PriceInfo>)
    }

    private fun showDeleteConfirmation() {
        // Request id 3 is matched in onDialogPositiveClick to start deletion.
        showConfirmation(R.string.delete_ride_from_favorites, 3)
    }

    override fun setSelectedTariffs(list: ArrayList<PriceInfo>?) {
        // A null list clears the tariff ids. The map result is cast to ArrayList, the type the
        // setter takes.
        favoritePresenter.getFavorite().setTariffIds(list?.map { it.classId } as ArrayList<Int>?)

        if (isNewOrderDesign()) showCategories(getCategories()) else {
            showTariffs(list)
        }

        // Marks the tariffs as edited before the route is redrawn for the new selection.
        favoritePresenter.setTariffsChanged(true)
        updateRoute()
    }

    override fun hideConfirmDialog() {
        (supportFragmentManager.findFragmentByTag(BaseActivity.getConfirmDialogTag()) as? ConfirmDialog)?.dismiss()
    }

    override fun onPaymentMethodsLoading() {
        if (isNewOrderDesign()) {
            findViewById<ShimmerFrameLayout>(R.id.shimmer_payment_container).showShimmer(true)
            ViewUtils.show(findViewById(R.id.shimmer_payment_container))
            ViewUtils.invisible(findViewById(R.id.payment_layout))
        }
    }

    override fun getSelectedPaymentMethod(): PaymentMethod? {
        val tariffId = favoritePresenter.getFavorite().getPaymentMethodId()
        return favoritePresenter.findPaymentMethod(tariffId, favoritePresenter.getFavorite().getPaymentAccount())
    }

    override fun onDateSelected(calendar: Calendar?, date: Date?) {

    }

    override fun getOrderDate(): Date? {
        // Templates carry no order date, so time selection is not used on this screen.
        return null
    }

    override fun onPaymentMethodsLoaded() {
        showPaymentMethod(getSelectedPaymentMethod())

        if (isNewOrderDesign()) {
            findViewById<ShimmerFrameLayout>(R.id.shimmer_payment_container).hideShimmer()
            ViewUtils.hide(findViewById(R.id.shimmer_payment_container))
            ViewUtils.show(findViewById(R.id.payment_layout))
        }
    }

    private fun updateMainOptionsPanel() {
        findViewById<MainOptionsPanel>(R.id.main_options_panel)?.setOptions(OptionsUtils.getMainOptions(favoritePresenter.getFavorite().getOptions()), favoritePresenter.getFavorite())
    }

    override fun onCategoryInfoClicked(tariff: TariffGroup?) {
        tariff?.let {
            // Saves state before the dialog opens, so edits made so far outlive a recreation.
            favoritePresenter.saveState(this)
            getAnalytics().trackTariffInfoOpened(favoritePresenter.getFavorite(), HelperFunctions.getTopActivityClassName(this))

            // Throws if the category has no tariff group. The dialog cannot open without one.
            val postMessage = it.getTariffsGroup()!!

            TariffsListDialog.newInstance(postMessage, getSelectedTariffIds(), false, getSettings().getConfig()?.showTariffDetails
                    ?: false).show(supportFragmentManager, "fragment_dialog")
        }
    }

    override fun getCategories(): List<TariffGroup>? {
        return favoritePresenter.getCategories()
    }

    override fun showTemplate(favorite: Template) {
        favoritesAnalytics.trackTemplateOpened(
                favoritePresenter.getFavorite(),
                favoritePresenter.findPaymentMethod(
                        favoritePresenter.getFavorite().getPaymentMethodId(),
                        favoritePresenter.getFavorite().getPaymentAccount()),
                favoritePresenter.getSelectedTariffs()?.firstOrNull()
        )

        val tariffs = favoritePresenter.getRoutePoints()
        // The adapter must exist before initViews, which attaches it to the route list.
        setRouteAdapter(RoutePointsAdapter(this, tariffs, pointListener))

        ViewUtils.show(findViewById<CoordinatorLayout>(R.id.clContentLayout))
        // Order matters: views are bound first, then listeners, then data is filled in.
        initViews()
        initListeners()
        fillViews()
        favoritePresenter.onTemplateShown()
        hideLoading()
    }

    override fun onTemplateSaved(setting: ApiResponse?) {
        hideLoading()
        if (setting != null) {
            if (setting.success) {
                favoritesAnalytics.trackTemplateSaved()
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                // A failure result shows the server's message. A null result falls back to a
                // generic saving error.
                showSnackbar(getSnackbarAnchor(), setting.message)
            }
        } else {
            showSnackbar(getSnackbarAnchor(),
                    getString(R.string.ride_saving_error)
            )
        }
    }

    override fun onTemplateDeleted(setting: ApiResponse?) {
        hideLoading()
        if (setting != null) {
            if (setting.success) {
                // On success the caller gets RESULT_OK with a message to show once this screen
                // closes.
                favoritesAnalytics.trackTemplateDeleted("1")

                val returnIntent = Intent()
                returnIntent.putExtra("text", getString(R.string.deleted_ride_from_favorites))
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            } else {
                showSnackbar(getSnackbarAnchor(), setting.message)
            }
        } else {
            showSnackbar(getSnackbarAnchor(),
                    getString(R.string.ProgramErrorMsg)
            )
        }
    }

    override fun onMeetPointSelected(position: Int, point: String, endWheel: String?, carSel: String?) {
        // Reuses the row callback, so dialog and inline edits update the template the same way.
        pointListener.onMeetPointChanged(position, point, endWheel, carSel)
        getRouteAdapter()?.setDeliveryInfo(favoritePresenter.getDeliveryInfo())
        getRouteAdapter()?.notifyItemChanged(position)
    }

    override fun getSnackbarAnchor(): View? {
        return findViewById<TextAccentButton>(R.id.bSave)
                ?: super.getSnackbarAnchor()
    }

    override fun onDataLoaded() {
        // A presenter that is not a BasePresenter counts as not loading, so the loader is left
        // visible.
        val isLoading = (favoritePresenter as? BasePresenter)?.isLoading() ?: false
        if (isLoading) {
            findViewById<PriravikProgressBar>(R.id.loader)?.hide(this)
        }
    }

    override fun showLoader(message: String?) {
        hideConfirmDialog()
        // The loader dims only when the content is already visible; on the first load it covers a
        // blank screen.
        findViewById<PriravikProgressBar>(R.id.loader)?.setDimmed(ViewUtils.isVisible(findViewById(R.id.clContentLayout)))
        findViewById<PriravikProgressBar>(R.id.loader)?.show(this, message, false)
    }

    override fun showColors(colors: List<String>) {
        pointsAdapterCircle = ColorsAdapter(colors, favoritePresenter.getFavorite().color, this)
        findViewById<RecyclerView>(R.id.list_circle).adapter = pointsAdapterCircle
    }

    override fun initViews() {
        super.initViews()

        initToolbar(findViewById(R.id.tool_bar))
        setShadowTarget(getAppBar())
        setShadowView(findViewById(R.id.toolbar_shadow))
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeAsUpIndicator(R.drawable.back_button)
            setHomeActionContentDescription(R.string.back)
            setElevation(0f)
            setTitle(if (favoritePresenter.isNewTemplate()) R.string.AddRide else R.string.EditRide)
        }

        contentScrollView = findViewById(R.id.add_or_edit_content)

        setLoader(findViewById(R.id.loader))

        // The toolbar is flat only at the very top of the scroll; any offset elevates it.
        contentScrollView!!.viewTreeObserver.addOnScrollChangedListener {
            if (contentScrollView!!.scrollY == 0) {
                setToolbarElevated(false)
            } else {
                setToolbarElevated(true)
            }
        }

        findViewById<RecyclerView>(R.id.list_circle).apply {
            layoutManager = LinearLayoutManager(this@AddOrEditTemplateActivity,
                    LinearLayoutManager.HORIZONTAL,
                    false)
        }

        // 8dp gap between colour circles, converted to pixels for the current screen density.
        val circleSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()
        findViewById<RecyclerView>(R.id.list_circle).addItemDecoration(PaddingItemDecoration(1, circleSpace, circleSpace))

        setRouteList(findViewById(R.id.list_route))
        getRouteList()?.layoutManager = object : LinearLayoutManager(applicationContext) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        findViewById<MainOptionsPanel>(R.id.main_options_panel).setOptionChangedListener(object : MainOptionsPanel.OnOptionChangedListener {
            override fun onOptionChanged(option: OptionItem) {
                onMainOptionChanged(option)
            }
        })

        setTimePanel(contentScrollView!!.findViewById(R.id.time_panel))
        setTimeSelectView(contentScrollView!!.findViewById(R.id.time_select))
        setTimeLayout(contentScrollView!!.findViewById(R.id.time_layout))
        // time_layout must be set on the line above, or the !! throws here.
        setTimeSubtitleView(getTimeLayout()!!.findViewById(R.id.time_subtitle))
        setTariffPanel(contentScrollView!!.findViewById(R.id.tariff_panel))
        setTariffSelectView(contentScrollView!!.findViewById(R.id.tariff_select))
        setSubTariffSelectView(contentScrollView!!.findViewById(R.id.sub_tariff_select))
        setExtraOptionsHeader(contentScrollView!!.findViewById(R.id.extra_options_header))
        setAdditionalOptionsLayout(contentScrollView!!.findViewById(R.id.additional_options_layout))
        setPaymentPanel(contentScrollView!!.findViewById(R.id.payment_panel))
        setCashLayout(contentScrollView!!.findViewById(R.id.cash_layout))
        setPaymentCashSelectView(contentScrollView!!.findViewById(R.id.payment_cash_select))
        setPaymentLayout(contentScrollView!!.findViewById(R.id.payment_layout))
        setPaymentSubtitleView(getPaymentLayout()!!.findViewById(R.id.payment_subtitle))
        findViewById<TextAccentButton>(R.id.bSave).setButtonText(0, getString(if (favoritePresenter.isNewTemplate()) R.string.AddToFavorites else R.string.Save).toUpperCase())
        findViewById<TextAccentButton>(R.id.bSave).setCallbacks(object : TextAccentButton.Callbacks {
            override fun onClick(category: Int) {
                // The typed name is copied into the template before validation, so validate sees
                // the current text.
                saveName()

                val error = favoritePresenter.validate(this@AddOrEditTemplateActivity)

                // A null or blank error means the template is valid and saving can start.
                if (error.isNullOrBlank()) {
                    startSaving()
                } else {
                    showSnackbar(getSnackbarAnchor(), error)
                }
            }
        })
        // Time is disabled because a template has no order date.
        getTimePanel()?.isEnabled = false
        getTimeLayout()?.isEnabled = false

        // The adapter is null if showTemplate has not run yet. The list is then left without one.
        getRouteAdapter()?.let { adapter ->
            getRouteList()?.adapter = adapter
        }

        val tariffListAdapter = CategoriesAdapter(this)
        setCategoriesAdapter(tariffListAdapter)
        findViewById<RecyclerViewLoadingSupport>(R.id.rvCategories).adapter = tariffListAdapter
        findViewById<RecyclerViewLoadingSupport>(R.id.rvCategories).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerViewLoadingSupport>(R.id.rvCategories).addItemDecoration(PaddingItemDecoration(1, this.dpToPx(16), this.dpToPx(16)))
        findViewById<RecyclerViewLoadingSupport>(R.id.rvCategories).setLoadingView(findViewById<ShimmerPriravikLayout>(R.id.shimmer_empty)!!)
        findViewById<RecyclerViewLoadingSupport>(R.id.rvCategories).setForceHide(false)
        // Placeholder shimmer for the horizontal category list, shown until categories load.
        findViewById<ShimmerPriravikLayout>(R.id.shimmer_empty).inflateItems(3, 5)
        (findViewById<LinearLayout>(R.id.shimmer_items_container)).orientation = LinearLayout.HORIZONTAL
        // Each design hides the other design's action panel, so only one panel is ever shown.
        if (isNewOrderDesign()) {
            ViewUtils.hide(findViewById<LinearLayout>(R.id.action_panel))
            ViewUtils.hide(findViewById<CardView>(R.id.extra_options_panel))
        } else {
            ViewUtils.hide(findViewById<ConstraintLayout>(R.id.action_panel_v2))
            ViewUtils.hide(findViewById<ShimmerPriravikLayout>(R.id.shimmer_empty))
        }

        FontManager.setRegular(findViewById(R.id.name_ride),
                getTimeSelectView(),
                getTariffSelectView(),
                getSubTariffSelectView(),
                getPaymentCashSelectView())
        FontManager.setMedium(*arrayOfNulls<TextView>(3).apply {
            set(0, getAdditionalOptionsLayout()!!.findViewById<TextView>(R.id.additional_options_title))
            set(1, getTimeSubtitleView())
            set(2, getPaymentSubtitleView())
        })
    }

    override fun initListeners() {
        super.initListeners()
        getTariffPanel()?.setOnClickListener(TariffClickListener())
        getPaymentLayout()?.setOnClickListener(PaymentClickListener())
        getCashLayout()?.setOnClickListener(PaymentClickListener())
        // State is saved before leaving, so returning from additional options does not lose edits.
        getExtraOptionsHeader()?.setOnClickListener(View.OnClickListener {
            favoritePresenter.saveState(this@AddOrEditTemplateActivity)
            AdditionalOptionsActivity.start(this@AddOrEditTemplateActivity, false, fromTemplate = true)
        })
        getAdditionalOptionsLayout()?.setOnClickListener(View.OnClickListener {
            favoritePresenter.saveState(this@AddOrEditTemplateActivity)
            AdditionalOptionsActivity.start(this@AddOrEditTemplateActivity, false, fromTemplate = true)
        })
    }

    override fun fillViews() {
        super.fillViews()

        findViewById<EditText>(R.id.name_ride).setText(favoritePresenter.getFavorite().name)
        updateMainOptionsPanel()
    }

    override fun showCategories(tariffs: List<TariffGroup>?) {
        if (tariffs != null) {
            getCategoriesAdapter()?.setItems(tariffs)
        }

        // Ids of the selected tariffs. No selection gives an empty list rather than null.
        val points = favoritePresenter.getSelectedTariffs()?.map {
            it.getId()
        }?.toMutableList() ?: arrayListOf()

        val selectedCategory = favoritePresenter.getSelectedCategory()

        getCategoriesAdapter()?.setSelected(selectedCategory, points)

        // Scrolling waits 500 ms so the adapter can lay out its items first. isAlive skips the
        // scroll if the screen has gone in the meantime.
        findViewById<RecyclerViewLoadingSupport>(R.id.rvCategories)?.postDelayed({
            if (isAlive()) {

                findViewById<RecyclerViewLoadingSupport>(R.id.rvCategories)?.smoothScrollToPosition(getCategoriesAdapter()?.getSelectedPosition()
                        ?: 0)
            }
        }, 500)

        applyTariffOptions(favoritePresenter.getSelectedTariffs()?.firstOrNull())

        updateMainOptionsPanel()

        updateOptionsBadge()
    }

    private fun applyTariffOptions(tariff: PriceInfo?) {
        // The "priravik" brand takes options from the tariff's selected carrier; other brands use
        // the tariff's own options.
        val tariffRoutePoint = if ("priravik" == AppConfig.getInstance().apiKey && tariff != null) {
            AppRuntime.getSelectedTariff(tariff).services
        } else {
            tariff?.getOptions()
        }
        favoritePresenter.getFavorite().replaceOptions(
                HelperFunctions.applyTariffOptions(tariffRoutePoint, favoritePresenter.getFavorite().getOptions(), true),
                true)
    }

    private fun updateOptionsBadge() {
        // Counts only visible additional options that have a non-empty value. With no options the
        // count is 0.
        val count = OptionsUtils.getAdditionalOptions(favoritePresenter.getFavorite().getAllOptions())?.count { option ->
            option.value?.isNotEmpty() == true
                    && option.getVisibilityFor(favoritePresenter.getFavorite()) == VisibilityState.VISIBLE
        } ?: 0

        val container = if (isNewOrderDesign()) {
            findViewById<LinearLayout>(R.id.additional_options_layout)?.findViewById<ViewGroup>(R.id.badge_container)
        } else {
            findViewById<LinearLayout>(R.id.extra_options_header)?.findViewById<ViewGroup>(R.id.badge_container)
        }

        if (container != null) {
            // A non-empty comment counts as one more active option when the comment option exists.
            // Example: 2 options plus a comment shows 3.
            val hasActiveService = favoritePresenter.hasCommentOption() && favoritePresenter.getFavorite().getComment()?.isNotEmpty() == true
            val total = count + if (hasActiveService) 1 else 0
            // A zero total hides the badge container entirely instead of showing "0".
            if (total > 0) {
                HelperFunctions.showBadge(this,
                        R.drawable.badge_active_bg,
                        container,
                        total.toString(),
                        centerLayoutParamsInForm)
                ViewUtils.show(container)
            } else {
                HelperFunctions.hideBadge(container)
                ViewUtils.hide(container)
            }
        }
    }

    private fun saveName() {
        favoritePresenter.getFavorite().name = findViewById<EditText>(R.id.name_ride).text.toString()
    }

    override fun onPaymentMethodSelected(currency: PaymentMethod?) {
        // No method selected stores payment id 0 and a null account.
        favoritePresenter.getFavorite().setPaymentMethodId(currency?.getPaymentId() ?: 0)
        favoritePresenter.getFavorite().setPaymentAccount(currency?.getAccount())
        showPaymentMethod(getSelectedPaymentMethod())
        refreshOptions()
    }

    override fun injectDependencies() {
        super.injectDependencies()
        // The template component is built from the app component. Without one, the fields below
        // are never injected.
        deliveryListener = appComponent?.plus(TemplateModule(this))
        deliveryListener?.inject(this)
    }

    override fun showTariffs(tariffs: List<PriceInfo>?) {
        val isPriravikTheme = "priravik" == AppConfig.getInstance().apiKey

        // Tariff details are used only for the "priravik" brand and only when at least one tariff is
        // selected.
        val tariffResp = if (isPriravikTheme && tariffs?.isNotEmpty() == true) {
            AppRuntime.getSelectedTariff(tariffs.first())
        } else {
            null
        }

        updateTariffsView(tariffs, tariffResp, favoritePresenter.getTariffHint(tariffs?.firstOrNull()))

        applyTariffOptions(tariffs?.firstOrNull())

        updateMainOptionsPanel()

        updateOptionsBadge()
    }

    /**
     * @param userScrolled true если содержимое прокручено,
     *                     false если прокрутка в начальном положении
     */
    fun setToolbarElevated(userScrolled: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val scale = resources.displayMetrics.density
            // 4dp elevation while scrolled. Adding 0.5f before conversion rounds it, for example
            // density 2 gives 8.5.
            getAppBar()?.elevation = if (userScrolled) 4 * scale + 0.5f else 0f
        } else {
            // Before Lollipop, elevation is not available, so a separate shadow view is shown or
            // hidden instead.
            getToolbarShadow()?.visibility = if (userScrolled) View.VISIBLE else View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored, so the template stays unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // 17 returns from additional options; the presenter reloads them before the badge
                // recount.
                17 -> {
                    favoritePresenter.onAdditionalOptionsChanged()
                    updateOptionsBadge()
                }
                1 -> {
                    if (data != null) {
                        // A missing "point" extra gives -1 for the index passed to highlightPoint.
                        val pointIndex = data.getIntExtra("point", -1)
                        // The highlight waits 250 ms so the route list can settle after returning,
                        // and runs only when the route is editable.
                        getRouteList()?.postDelayed(
                                {
                                    if (favoritePresenter.isRouteEditable())
                                        getRouteAdapter()?.highlightPoint(pointIndex)
                                },
                                250
                        )
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the layout cannot be set, setup stops and the presenter is never attached.
        if (!setContentLayout(R.layout.activity_addoredit_template))
            return

        showLoading(getString(R.string.loadingData))

        (favoritePresenter as? BasePresenter)?.attachView(this, intent)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Only existing templates get the menu; a new template has nothing to delete.
        if (!favoritePresenter.isNewTemplate())
            menuInflater.inflate(R.menu.menu_ride, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        (favoritePresenter as? BasePresenter)?.getJob()?.cancel()
        deliveryListener = null
    }

    override fun isNewOrderDesign(): Boolean {
        return favoritePresenter.isNewOrderDesign()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            else -> {
                if (item.itemId == R.id.delete) {
                    favoritesAnalytics.trackDeleteClicked()
                    showDeleteConfirmation()
                    return true
                }
                return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        if (menu == null) return false
        super.onPrepareOptionsMenu(menu)
        menu.findItem(R.id.delete)?.let { item ->
            item.isVisible = !favoritePresenter.isNewTemplate()
        }
        return true
    }

    override fun onAddressChanged(position: Int, point: RoutePointResponse) {
        favoritePresenter.setAddress(position, point)
        updateRoute()
    }

    override fun onDialogPositiveClick(position: Int) {
        super.onDialogPositiveClick(position)
        // Only the delete confirmation (id 3) triggers deletion here.
        if (position == 3) {
            showLoading(getString(R.string.deleting_ride))
            favoritePresenter.deleteTemplate()
        }
    }

    override fun onColorSelected(meetingPoint: String?) {
        hideKeyboard()

        favoritePresenter.getFavorite().color = meetingPoint
        favoritesAnalytics.trackColorChanged()
    }

    override fun onCategoriesLoading() {
        val options = getCategories()
        // The shimmer shows only when no categories are cached yet, so a reload does not blank a
        // list already shown.
        if (options.isNullOrEmpty() && isNewOrderDesign()) {
            findViewById<RecyclerViewLoadingSupport>(R.id.rvCategories).setForceHide(false)
            getCategoriesAdapter()?.setItems(arrayListOf())
            findViewById<ShimmerFrameLayout>(R.id.shimmer_additional_options).showShimmer(true)
            ViewUtils.show(findViewById(R.id.shimmer_additional_options))
            ViewUtils.invisible(findViewById(R.id.additional_options_layout))
        }
    }

    override fun onCategoriesLoaded() {
        if (isNewOrderDesign()) {
            // Force-hide is switched on once real categories arrive, so the loading view no longer
            // shows.
            findViewById<RecyclerViewLoadingSupport>(R.id.rvCategories).setForceHide(true)
            showCategories(getCategories())
            findViewById<ShimmerFrameLayout>(R.id.shimmer_additional_options).hideShimmer()
            ViewUtils.hide(findViewById(R.id.shimmer_additional_options))
            ViewUtils.show(findViewById(R.id.additional_options_layout))
            return
        } else {
            showTariffs(getSelectedTariffs())
        }
    }

    override fun getSelectedTariffs(): List<PriceInfo>? {
        return favoritePresenter.getSelectedTariffs()
    }

    override fun getSelectedTariffIds(): List<Int> {
        // Throws if no tariffs are selected, since the null result is cast to a non-null type.
        return getSelectedTariffs()?.map { it.classId } as MutableList<Int>
    }

    override fun updateRoute() {
        getRouteAdapter()?.update(favoritePresenter.getRoutePoints(),
                favoritePresenter.getDeliveryInfo())
    }

    fun onMainOptionChanged(mainOption: OptionItem) {
        // Only an option already in the template with the same id is updated. Unknown ids are
        // ignored.
        favoritePresenter.getFavorite().getOptions()?.find { it.optionId == mainOption.optionId }?.value = mainOption.value
    }
}
