/*
 * Lets the user create or edit a saved ride template: its route points, marker colour, tariffs,
 * options, payment method and name. Every edit is written into favoritePresenter.template, and the
 * screen is then redrawn from it. onCreate shows the loader and starts the presenter with the
 * launching intent. The presenter answers through showTemplate, which builds the route adapter and
 * then wires the views. Child screens report back through onActivityResult under request codes 1,
 * 2 and 17. Saving and deleting end in onSaveResult and onDeleteResult. Layout and tariff display
 * split on isCardPayment into a category carousel with shimmers or the older tariff list.
 */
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
import com.priravik.priravik.di.component.TemplateInjector
import com.priravik.priravik.di.factory.FavoriteModule
import com.priravik.priravik.view.ViewUtils
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.feature.options.MainOptionsPanel
import com.priravik.priravik.feature.options.getAdditionalOptions
import com.priravik.priravik.feature.options.getDeliveryOptions
import com.priravik.priravik.feature.options.getMainOptions
import com.priravik.priravik.feature.options.additional.AdditionalOptionsActivity
import com.priravik.priravik.feature.tariffs.BaseTariffsActivity
import com.priravik.priravik.feature.tariffs.TariffCategoryAdapter
import com.priravik.priravik.feature.tariffs.list.TariffsListDialog
import com.priravik.priravik.analytics.TemplateListener
import com.priravik.priravik.feature.core.BaseActivity
import com.priravik.priravik.feature.core.BaseRideActivity
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.presentation.dialog.DataDialog
import com.priravik.priravik.meetpoint.MeetPointsPanel
import com.priravik.priravik.model.ApiResponse
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.Template
import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.model.VisibilityState
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.TariffGroup
import com.priravik.priravik.payments.panel.PaymentMethodsPanel
import com.priravik.priravik.data.route.RoutePoint
import com.priravik.priravik.utils.AppRuntime
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.utils.HelperFunctions
import com.priravik.priravik.utils.dpToPx
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.ui.adapters.CircleColorAdapter
import com.priravik.priravik.ui.adapters.RoutePointAdapter
import com.priravik.priravik.ui.widgets.ConfirmDialogFragment
import com.priravik.priravik.ui.widgets.DialogInfo
import com.priravik.priravik.ui.widgets.RecyclerViewLoadingSupport
import com.priravik.priravik.ui.widgets.ShimmerPriravikLayout
import com.priravik.priravik.ui.widgets.PriravikProgressBar
import com.priravik.priravik.ui.widgets.TextAccentButton

import java.util.Calendar
import java.util.Date

import javax.inject.Inject

import ru.priravik.tools.ui.PaddingItemDecoration

/**
 * Acts as the view for TemplatePresenter and as the callback target for the colour list, the meet
 * point panel, the tariff carousel and the tariff list dialog, so all of their events land on this
 * one activity.
 */
class AddOrEditTemplateActivity : BaseRideActivity(),
        CircleColorAdapter.OnColorSelectedListener,
        TemplateView,
        MeetPointsPanel.Callback,
        TariffCategoryAdapter.OnCategoryClickListener,
        TariffsListDialog.Listener {

    /**
     * Injected in initActivityComponent; its template object is the single state that all handlers
     * below read and mutate.
     */
    @Inject
    lateinit var favoritePresenter: TemplatePresenter
    @Inject
    lateinit var favoritesAnalytics: TemplateListener

    /**
     * Holds the component built in initActivityComponent; cleared in onDestroy.
     */
    private var deliveryListener: TemplateInjector? = null

    /**
     * Set in initViews; the `!!` reads there require the layout to contain add_or_edit_content.
     */
    private var contentScrollView: ScrollView? = null

    /**
     * Created only in showColors, once the presenter has loaded the marker colours.
     */
    private var pointsAdapterCircle: CircleColorAdapter? = null

    /**
     * Receives row events from RoutePointAdapter; onMeetPointSelected also reuses its
     * onPointEdited so both paths update the template the same way.
     */
    private val pointListener = object : RoutePointAdapter.RoutePointCallbacks {
        // getOrNull skips the comment for a position outside the route, but the contact is still
        // stored; a null point is stored as an empty comment. Position 0 is passed to the
        // presenter as the first-point flag.
        override fun onPointEdited(position: Int, point: String?, endWheel: String?, carSel: String?) {
            favoritePresenter.template.route.getOrNull(position)?.comment = point ?: ""
            favoritePresenter.setPassengerContact(position == 0, endWheel, carSel)
            routeAdapter?.setRouteData(favoritePresenter.contactInfo)
            routeAdapter?.notifyItemChanged(position)
        }

        // Opens the delivery data dialog pre-filled with the stored contact info, the card's
        // current label and only the delivery subset of the template's services.
        override fun onDeliveryPointClicked(position: Int, deliveryCard: RoutePoint?) {
            val dialog = DataDialog.newInstance(favoritePresenter.contactInfo?.info,
                    deliveryCard?.meta?.label,
                    favoritePresenter.template.getServices()?.let { getDeliveryOptions(it) },
                    object : DataDialog.Callback {
                        override fun onDeliveryChanged(deliveryWheel: String?, options: List<OptionItem>?) {
                            // Both null means the dialog returned nothing and no change is made;
                            // if only options is non-null, the label and comment are still set to
                            // the null delivery value.
                            if (deliveryWheel != null || options != null) {
                                deliveryCard?.meta?.label = deliveryWheel

                                favoritePresenter.setComment(deliveryWheel)

                                if (options != null) {
                                    favoritePresenter.template.mergeServices(options)
                                }
                                refreshRoutePoints()
                            }
                        }
                    })
            // commitAllowingStateLoss lets the dialog be added even after the activity state was
            // saved, at the cost of it not being restored.
            supportFragmentManager.beginTransaction().apply {
                add(dialog, "delivery")
                commitAllowingStateLoss()
            }
        }

        // Starts address search for this point; the result returns under request code 1, matched
        // in onActivityResult.
        override fun onItemClick(position: Int, point: String, showAddresses: Boolean?) {
            hideKeyboard()
            val currentPoints = favoritePresenter.template.route

            val intent = Intent(this@AddOrEditTemplateActivity, AddressSearchActivity::class.java)
            intent.putExtra("extraTariffIds", favoritePresenter.template.getTariffs()?.toIntArray())
            // The POI category comes from the first order tariff's route item at this index; it is
            // null when there are no tariffs or no such item.
            intent.putExtra("extraPoiCategory", favoritePresenter.orderTariffs?.firstOrNull()?.getRouteItem(position)?.poiCategory)
            intent.putExtra("extraPointIndex", position)

            val neighbourAddresses = arrayListOf<RoutePointResponse>()
            // Indexes the route directly, so position must lie within it.
            intent.putExtra("extraPreviousAddress", currentPoints[position])

            // Collects the neighbours of the edited point, skipping null entries. In a 4-point
            // route, position 2 sends points 1 and 3, while position 0 sends only point 1.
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

            // The visibility extra is added only when the adapter gave a value.
            if (showAddresses != null) {
                intent.putExtra("extraAddressesListVisible", showAddresses)
            }

            startActivityForResult(intent, 1)

            // Analytics gets a copy of the route as it was when the search started.
            favoritesAnalytics.trackPointAdd(currentPoints.toList() as List<RoutePointResponse>, position)
        }

        // Shows the meet point panel for this point; its choice comes back through
        // onMeetPointSelected.
        override fun onPointClicked(position: Int, meetingPoint: String, deliveryCard: View) {
            // Position 0 selects the first point's contact; the pair's first and second become the
            // panel's title and subtitle.
            val deliveryOption = favoritePresenter.getPassengerContact(position == 0)

            showDialogFragment(supportFragmentManager,
                    MeetPointsPanel.newInstance(position,
                            favoritePresenter.template.route[position],
                            meetingPoint,
                            favoritePresenter.hasPrimaryTariffFlag(),
                            !favoritePresenter.isSimpleMode,
                            title = deliveryOption?.first,
                            subtitle = deliveryOption?.second,
                            editable = favoritePresenter.orderTariffs?.firstOrNull()?.getRouteItem(position)?.meetPointMeta?.isEditable
                                    ?: true
                    ), BaseActivity.meetPointDialogTag)
        }

        // The point is removed only when the user confirms; cancelling leaves the route untouched.
        override fun onPointDeleted(position: Int) {
            val params = DialogInfo().apply {
                message = getString(R.string.ConfirmRemoveRoutePoint)
                okButton = getString(R.string.Yes).toUpperCase()
            }
            val dialog = ConfirmDialogFragment.newInstance(params)
            dialog.setPositiveListener(View.OnClickListener {
                favoritesAnalytics.trackDelMark()
                favoritePresenter.removePoint(position)
                refreshRoutePoints()
            })
            showDialogFragment(supportFragmentManager, dialog, BaseActivity.dialogTag)
        }

        // Called after the user reorders points; the presenter takes the new order and the list is
        // redrawn from it.
        override fun onPointsChanged(points: List<RoutePointResponse?>) {
            favoritesAnalytics.trackShiftMarks()
            favoritePresenter.setPoints(points)
            refreshRoutePoints()
        }
    }

    /**
     * Payment changes only affect the main options, so only that panel is redrawn.
     */
    private fun refreshOptions() {
        updateMainOptionsPanel()
    }

    /**
     * The loader is shown before the request starts; onSaveResult hides it and either finishes or
     * shows an error.
     */
    private fun startSaving() {
        showLoading(getString(R.string.SavingRide))
        favoritePresenter.saveTemplate()
    }

    override fun onTariffsSelected(list: List<PriceInfo>?) {
        setSelectedTariffs(list as ArrayList<PriceInfo>)
    }

    private fun showDeleteConfirmation() {
        // Request id 3 is matched in onPositiveClicked to start deletion.
        showOkCancelDialog(R.string.delete_ride_from_favorites, 3)
    }

    /**
     * Stores the chosen class ids on the template; for tariffs with classId 5 and 7 the template
     * holds [5, 7]. The matching design is redrawn before the route is prepared and refreshed,
     * since route items depend on the tariffs.
     */
    fun setSelectedTariffs(list: ArrayList<PriceInfo>?) {
        favoritePresenter.template.setTariffs(list?.map { it.classId } as ArrayList<Int>?)

        if (isCardPayment()) showTariffGroups(orderedServices) else {
            showTariffList(list)
        }

        favoritePresenter.prepareRoute(true)
        refreshRoutePoints()
    }

    /**
     * Dismisses only a ConfirmDialogFragment shown under dialogTag; showLoading calls this so such
     * a dialog is closed before the loader appears.
     */
    override fun dismissLoading() {
        (supportFragmentManager.findFragmentByTag(BaseActivity.dialogTag) as? ConfirmDialogFragment)?.dismiss()
    }

    /**
     * Only the card design has a payment shimmer; the real payment row is made invisible rather
     * than gone, so it keeps its space.
     */
    override fun showPaymentMethodsLoading() {
        if (isCardPayment()) {
            findViewById<ShimmerFrameLayout>(R.id.shimmer_payment_container).showShimmer(true)
            ViewUtils.show(findViewById(R.id.shimmer_payment_container))
            ViewUtils.invisible(findViewById(R.id.payment_layout))
        }
    }

    /**
     * Resolved on every read from the template's account id and payment type, so it always
     * reflects the latest selection.
     */
    override val paymentMethod: PaymentMethod?
        get() {
            val tariffId = favoritePresenter.template.getAccountId()
            return favoritePresenter.getPaymentMethod(tariffId, favoritePresenter.template.getPaymentType())
        }

    /**
     * Time is ignored on this screen; orderTime below always returns null.
     */
    override fun applyOrderTime(calendar: Calendar, date: Date?) {

    }

    override val orderTime: Date?
        get() = null

    /**
     * Reverses showPaymentMethodsLoading after the method row is filled.
     */
    override fun onPaymentMethodsLoaded() {
        showPaymentMethod(paymentMethod)

        if (isCardPayment()) {
            findViewById<ShimmerFrameLayout>(R.id.shimmer_payment_container).hideShimmer()
            ViewUtils.hide(findViewById(R.id.shimmer_payment_container))
            ViewUtils.show(findViewById(R.id.payment_layout))
        }
    }

    /**
     * `?.` skips the update when the layout has no main options panel.
     */
    private fun updateMainOptionsPanel() {
        findViewById<MainOptionsPanel>(R.id.main_options_panel)?.setOptions(getMainOptions(favoritePresenter.template.getServices()), favoritePresenter.template)
    }

    /**
     * State is saved before the dialog opens; `code!!` throws for a group without a code.
     */
    override fun onCategoryInfoClicked(tariff: TariffGroup?) {
        tariff?.let {
            favoritePresenter.saveState(this)
            baseActivityAnalytics.onOrderTariff(favoritePresenter.template, AppUtils.getTopActivitySimpleName(this))

            val postMessage = it.code!!

            TariffsListDialog.newInstance(postMessage, selectedTariffIds, false, AppRuntime.getSession()?.tariffDescriptionEnabled
                    ?: false).show(supportFragmentManager, "fragment_dialog")
        }
    }

    override val orderedServices: List<TariffGroup>?
        get() = favoritePresenter.allTariffs()

    /**
     * Order matters: the route adapter must exist before initViews attaches it to routeList, and
     * initViewListeners needs the panels that initViews looks up.
     */
    override fun showTemplate(favorite: Template) {
        favoritesAnalytics.openEditTemplate(
                favoritePresenter.template,
                favoritePresenter.getPaymentMethod(
                        favoritePresenter.template.getAccountId(),
                        favoritePresenter.template.getPaymentType()),
                favoritePresenter.orderTariffs?.firstOrNull()
        )

        // Despite its name, this holds the presenter's route points, not tariffs.
        val tariffs = favoritePresenter.routePoints
        routeAdapter = RoutePointAdapter(this, tariffs.toMutableList(), pointListener)

        ViewUtils.show(findViewById<CoordinatorLayout>(R.id.clContentLayout))
        initViews()
        initViewListeners()
        onDisplay()
        // Colours arrive later through showColors.
        favoritePresenter.loadMarkerColors()
        hideProgress2()
    }

    /**
     * A null response shows the generic saving error. A failed one shows the server message, and
     * success returns RESULT_OK to the caller.
     */
    override fun onSaveResult(setting: ApiResponse?) {
        hideProgress2()
        if (setting != null) {
            if (setting.success) {
                favoritesAnalytics.trackTemplateReady()
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                showSnackbar(getContentView(), setting.message)
            }
        } else {
            showSnackbar(getContentView(),
                    getString(R.string.ride_saving_error)
            )
        }
    }

    /**
     * On success the caller receives RESULT_OK and a confirmation string under "text"; a null
     * response shows the generic program error.
     */
    override fun onDeleteResult(setting: ApiResponse?) {
        hideProgress2()
        if (setting != null) {
            if (setting.success) {
                favoritesAnalytics.trackDeleteTemplates("1")

                val returnIntent = Intent()
                returnIntent.putExtra("text", getString(R.string.deleted_ride_from_favorites))
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            } else {
                showSnackbar(getContentView(), setting.message)
            }
        } else {
            showSnackbar(getContentView(),
                    getString(R.string.ProgramErrorMsg)
            )
        }
    }

    /**
     * onPointEdited already refreshes this row; the second refresh repeats the same update.
     */
    override fun onMeetPointSelected(position: Int, point: String, endWheel: String?, carSel: String?) {
        pointListener.onPointEdited(position, point, endWheel, carSel)
        routeAdapter?.setRouteData(favoritePresenter.contactInfo)
        routeAdapter?.notifyItemChanged(position)
    }

    /**
     * The meet point panel reports closing here, as may the payment methods panel of the base
     * screen; neither needs an action.
     */
    override fun onPanelClosed() {}

    /**
     * Snackbars are anchored to the save button when it exists, otherwise to the base content
     * view.
     */
    override fun getContentView(): View? {
        return findViewById<TextAccentButton>(R.id.bSave)
                ?: super.getContentView()
    }

    /**
     * Hides the loader only while the presenter's job is not running.
     */
    override fun hideProgress() {
        // A presenter that is not a Presenter counts as not loading, so the loader is hidden.
        val isLoading = (favoritePresenter as? Presenter<*>)?.isJobCompleted?.not() ?: false
        if (!isLoading) {
            findViewById<PriravikProgressBar>(R.id.loader)?.hide(this)
        }
    }

    override fun showLoading(message: String?) {
        dismissLoading()
        // The loader blurs the background only when the main content is visible.
        findViewById<PriravikProgressBar>(R.id.loader)?.setBlurBackground(ViewUtils.isVisible(findViewById(R.id.clContentLayout)))
        findViewById<PriravikProgressBar>(R.id.loader)?.show(this, message, false)
    }

    /**
     * The adapter starts with the template's current marker colour selected.
     */
    override fun showColors(colors: MutableList<String>) {
        pointsAdapterCircle = CircleColorAdapter(colors, favoritePresenter.template.markerColor, this)
        findViewById<RecyclerView>(R.id.list_circle).adapter = pointsAdapterCircle
    }

    override fun initViews() {
        super.initViews()

        // Sets up the toolbar and back navigation; the title depends on whether the template is
        // new.
        toolbar = findViewById(R.id.tool_bar)
        setSupportActionBar(toolbar)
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

        setProgressBar(findViewById(R.id.loader))

        // Raises the toolbar whenever the content is scrolled away from the top, and lowers it at
        // the top.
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

        // 8dp converted to pixels; at density 2 this gives 16px on each side of a colour circle.
        val circleSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()
        findViewById<RecyclerView>(R.id.list_circle).addItemDecoration(PaddingItemDecoration(1, circleSpace, circleSpace))

        routeList = findViewById(R.id.list_route)
        // The route list never scrolls itself, so the whole form scrolls as one inside the
        // ScrollView.
        routeList?.layoutManager = object : LinearLayoutManager(applicationContext) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        findViewById<MainOptionsPanel>(R.id.main_options_panel).setOptionChangedListener(object : MainOptionsPanel.OnOptionChangedListener {
            override fun onOptionChanged(option: OptionItem) {
                onMainOptionChanged(option)
            }
        })

        // Panel fields are found inside the scroll view; timeLayout and paymentLayout must exist,
        // because their children are looked up with `!!`.
        timePanel = contentScrollView!!.findViewById(R.id.time_panel)
        timeSelectView = contentScrollView!!.findViewById(R.id.time_select)
        timeLayout = contentScrollView!!.findViewById(R.id.time_layout)
        timeSubtitleView = timeLayout!!.findViewById(R.id.time_subtitle)
        tariffPanel = contentScrollView!!.findViewById(R.id.tariff_panel)
        tariffSelectView = contentScrollView!!.findViewById(R.id.tariff_select)
        subTariffSelectView = contentScrollView!!.findViewById(R.id.sub_tariff_select)
        extraOptionsHeader = contentScrollView!!.findViewById(R.id.extra_options_header)
        additionalOptionsLayout = contentScrollView!!.findViewById(R.id.additional_options_layout)
        paymentPanel = contentScrollView!!.findViewById(R.id.payment_panel)
        cashLayout = contentScrollView!!.findViewById(R.id.cash_layout)
        paymentCashSelectView = contentScrollView!!.findViewById(R.id.payment_cash_select)
        paymentLayout = contentScrollView!!.findViewById(R.id.payment_layout)
        paymentSubtitleView = paymentLayout!!.findViewById(R.id.payment_subtitle)
        // The button's only section reads "add to favorites" for a new template and "save"
        // otherwise.
        findViewById<TextAccentButton>(R.id.bSave).setSectionText(0, getString(if (favoritePresenter.isNewTemplate()) R.string.AddToFavorites else R.string.Save).toUpperCase())
        findViewById<TextAccentButton>(R.id.bSave).callbacks = object : TextAccentButton.SectionClickListener {
            override fun onSectionClick(index: Int) {
                // The typed name is copied into the template before validation, so the save
                // request sends it.
                saveName()

                val error = favoritePresenter.validateAddress(this@AddOrEditTemplateActivity)

                if (error.isNullOrBlank()) {
                    startSaving()
                } else {
                    showSnackbar(getContentView(), error)
                }
            }
        }
        // Time cannot be changed on a template.
        timePanel?.isEnabled = false
        timeLayout?.isEnabled = false

        // Attaches the adapter only if showTemplate already built it.
        routeAdapter?.let { adapter ->
            routeList?.adapter = adapter
        }

        val tariffListAdapter = TariffCategoryAdapter(this)
        categoriesAdapter = tariffListAdapter
        findViewById<RecyclerViewLoadingSupport>(R.id.rvCategories).adapter = tariffListAdapter
        findViewById<RecyclerViewLoadingSupport>(R.id.rvCategories).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerViewLoadingSupport>(R.id.rvCategories).addItemDecoration(PaddingItemDecoration(1, this.dpToPx(16), this.dpToPx(16)))
        // The shimmer placeholder stands in for the carousel while categories load.
        findViewById<RecyclerViewLoadingSupport>(R.id.rvCategories).setLoadingView(findViewById<ShimmerPriravikLayout>(R.id.shimmer_empty)!!)
        findViewById<RecyclerViewLoadingSupport>(R.id.rvCategories).setForceHide(false)
        findViewById<ShimmerPriravikLayout>(R.id.shimmer_empty).inflatePlaceholders(3, 5)
        (findViewById<LinearLayout>(R.id.shimmer_items_container)).orientation = LinearLayout.HORIZONTAL
        // The card design hides the old action and extra options panels; the other design hides
        // the v2 panel and the carousel shimmer.
        if (isCardPayment()) {
            ViewUtils.hide(findViewById<LinearLayout>(R.id.action_panel))
            ViewUtils.hide(findViewById<CardView>(R.id.extra_options_panel))
        } else {
            ViewUtils.hide(findViewById<ConstraintLayout>(R.id.action_panel_v2))
            ViewUtils.hide(findViewById<ShimmerPriravikLayout>(R.id.shimmer_empty))
        }

        FontManager.setRegular(findViewById(R.id.name_ride),
                timeSelectView,
                tariffSelectView,
                subTariffSelectView,
                paymentCashSelectView)
        // Exactly three slots are filled, one for each view passed to setMedium.
        FontManager.setMedium(*arrayOfNulls<TextView>(3).apply {
            set(0, additionalOptionsLayout!!.findViewById<TextView>(R.id.additional_options_title))
            set(1, timeSubtitleView)
            set(2, paymentSubtitleView)
        })
    }

    override fun initViewListeners() {
        super.initViewListeners()
        // Tariff and payment rows open the tariff screen and the payment panel; both payment rows
        // share the same behaviour.
        tariffPanel?.setOnClickListener(TariffClickListener())
        paymentLayout?.setOnClickListener(PaymentClickListener())
        cashLayout?.setOnClickListener(PaymentClickListener())
        // State is saved before the options screen opens, in both the header and the layout
        // handler.
        extraOptionsHeader?.setOnClickListener(View.OnClickListener {
            favoritePresenter.saveState(this@AddOrEditTemplateActivity)
            AdditionalOptionsActivity.start(this@AddOrEditTemplateActivity, false, isIntercity = true)
        })
        additionalOptionsLayout?.setOnClickListener(View.OnClickListener {
            favoritePresenter.saveState(this@AddOrEditTemplateActivity)
            AdditionalOptionsActivity.start(this@AddOrEditTemplateActivity, false, isIntercity = true)
        })
    }

    /**
     * Fills the name field from the template and redraws the main options once the views are
     * ready.
     */
    override fun onDisplay() {
        super.onDisplay()

        findViewById<EditText>(R.id.name_ride).setText(favoritePresenter.template.name)
        updateMainOptionsPanel()
    }

    /**
     * The selection uses the class ids of the current order tariffs, or an empty list when there
     * are none.
     */
    override fun showTariffGroups(tariffs: List<TariffGroup>?) {
        if (tariffs != null) {
            categoriesAdapter?.setCategories(tariffs)
        }

        val points = favoritePresenter.orderTariffs?.map {
            it.classId
        }?.toMutableList() ?: arrayListOf()

        val selectedCategory = favoritePresenter.selectedTariffSettings()

        categoriesAdapter?.setSelection(selectedCategory, points)

        // Scrolls to the selected category after 500 ms, only if the activity is still active; a
        // missing selection scrolls to index 0.
        findViewById<RecyclerViewLoadingSupport>(R.id.rvCategories)?.postDelayed({
            if (isActive) {

                findViewById<RecyclerViewLoadingSupport>(R.id.rvCategories)?.smoothScrollToPosition(categoriesAdapter?.getSelectedIndex()
                        ?: 0)
            }
        }, 500)

        // The first tariff's options are merged into the template before the panels and badge are
        // redrawn, so both show the merged values.
        applyTariffOptions(favoritePresenter.orderTariffs?.firstOrNull())

        updateMainOptionsPanel()

        updateOptionsBadge()
    }

    private fun applyTariffOptions(tariff: PriceInfo?) {
        // The "priravik" brand takes options from the tariff's selected carrier; other brands use
        // the tariff's own options.
        val tariffRoutePoint = if ("priravik" == AppConfig.getInstance().apiKey && tariff != null) {
            AppRuntime.getSelectedTariff(tariff).services
        } else {
            tariff?.services
        }
        // replaceOrders combines the tariff's services with the template's current ones, and the
        // result is merged back into the template.
        favoritePresenter.template.mergeServices(
                AppUtils.replaceOrders(tariffRoutePoint, favoritePresenter.template.getServices(), true),
                true)
    }

    /**
     * Counts additional options that have a non-empty value and are visible for this template. One
     * more is added when the order is editable and has comment text: two set options plus a
     * comment show a badge of 3.
     */
    private fun updateOptionsBadge() {
        val count = getAdditionalOptions(favoritePresenter.template.getServices())?.count { option ->
            option.value?.isNotEmpty() == true
                    && option.getVisibilityFor(favoritePresenter.template) == VisibilityState.VISIBLE
        } ?: 0

        // The badge sits in the additional options layout in the card design and in the extra
        // options header otherwise.
        val container = if (isCardPayment()) {
            findViewById<LinearLayout>(R.id.additional_options_layout)?.findViewById<ViewGroup>(R.id.badge_container)
        } else {
            findViewById<LinearLayout>(R.id.extra_options_header)?.findViewById<ViewGroup>(R.id.badge_container)
        }

        if (container != null) {
            val hasActiveService = favoritePresenter.isOrderEditable() && favoritePresenter.template.getCommentText()?.isNotEmpty() == true
            val total = count + if (hasActiveService) 1 else 0
            // A zero total hides the badge and its container.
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

    /**
     * Copies the name field into the template.
     */
    private fun saveName() {
        favoritePresenter.template.name = findViewById<EditText>(R.id.name_ride).text.toString()
    }

    /**
     * A null method clears the selection to account 0 with no payment type.
     */
    override fun onPaymentMethodSelected(currency: PaymentMethod?) {
        favoritePresenter.template.setAccountId(currency?.id ?: 0)
        favoritePresenter.template.setPaymentType(currency?.typeLabel)
        showPaymentMethod(paymentMethod)
        refreshOptions()
    }

    /**
     * Builds the template component with this activity and injects the presenter and analytics
     * into it.
     */
    override fun initActivityComponent() {
        super.initActivityComponent()
        deliveryListener = activityComponent?.templateComponent(FavoriteModule(this))
        deliveryListener?.injectAddOrEditTemplate(this)
    }

    override fun showTariffList(tariffs: List<PriceInfo>?) {
        // The brand check is read from the app config's API key.
        val isPriravikTheme = "priravik" == AppConfig.getInstance().apiKey

        // Tariff details are used only for the "priravik" brand and only when at least one tariff is
        // selected.
        val tariffResp = if (isPriravikTheme && tariffs?.isNotEmpty() == true) {
            AppRuntime.getSelectedTariff(tariffs.first())
        } else {
            null
        }

        // Tariff settings come from the first tariff, or from null when the list is empty.
        showTariffs(tariffs, tariffResp, favoritePresenter.getTariffSettings(tariffs?.firstOrNull()))

        applyTariffOptions(tariffs?.firstOrNull())

        updateMainOptionsPanel()

        updateOptionsBadge()
    }

    /**
     * @param userScrolled true если содержимое прокручено,
     *                     false если прокрутка в начальном положении
     */
    fun setToolbarElevated(userScrolled: Boolean) {
        // From Lollipop, elevation is set directly; 4dp plus 0.5 rounding, so at density 3 it is
        // 12.5px. Older versions toggle the shadow view instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val scale = resources.displayMetrics.density
            toolbar?.elevation = if (userScrolled) 4 * scale + 0.5f else 0f
        } else {
            shadowView?.visibility = if (userScrolled) View.VISIBLE else View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored for every request.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                17 -> {
                    // Restores the presenter's cached order and recounts the options badge.
                    favoritePresenter.restoreCachedOrder()
                    updateOptionsBadge()
                }
                // 2 returns from the tariff screen opened by TariffClickListener.
                2 -> {
                    data?.getParcelableArrayListExtra<PriceInfo>("tariffs")?.let { onTariffsSelected(it) }
                }
                1 -> {
                    if (data != null) {
                        // After an address is chosen, the returned point's chip is clicked after
                        // 250 ms, only when the primary tariff flag is set; a missing index gives
                        // -1.
                        val pointIndex = data.getIntExtra("point", -1)
                        routeList?.postDelayed(
                                {
                                    if (favoritePresenter.hasPrimaryTariffFlag())
                                        routeAdapter?.clickChipAt(pointIndex)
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

        // If the layout cannot be set, onCreate returns before the loader and presenter start.
        if (!setContentViewSafe(R.layout.activity_addoredit_template))
            return

        // The loader stays up until the presenter answers; showTemplate hides it.
        showLoading(getString(R.string.loadingData))

        (favoritePresenter as? Presenter<*>)?.init(this, intent)
    }

    /**
     * The delete menu is inflated only for existing templates.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (!favoritePresenter.isNewTemplate())
            menuInflater.inflate(R.menu.menu_ride, menu)
        return true
    }

    /**
     * Cancels any running presenter job and drops the component.
     */
    override fun onDestroy() {
        super.onDestroy()
        (favoritePresenter as? Presenter<*>)?.jobHandle?.cancel()
        deliveryListener = null
    }

    /**
     * The card design is used when the presenter reports the new order design.
     */
    override fun isCardPayment(): Boolean {
        return favoritePresenter.isNewOrderDesign()
    }

    /**
     * Home finishes without saving; delete asks for confirmation first; other items go to the base
     * class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            else -> {
                if (item.itemId == R.id.delete) {
                    favoritesAnalytics.trackBasketDelete()
                    showDeleteConfirmation()
                    return true
                }
                return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    /**
     * The delete item is hidden for new templates, even if the menu contains it.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        if (menu == null) return false
        super.onPrepareOptionsMenu(menu)
        menu.findItem(R.id.delete)?.let { item ->
            item.isVisible = !favoritePresenter.isNewTemplate()
        }
        return true
    }

    /**
     * Stores the chosen address at this index and redraws the route.
     */
    override fun onAddressSelected(position: Int, point: RoutePointResponse) {
        favoritePresenter.setRoutePoint(position, point)
        refreshRoutePoints()
    }

    /**
     * Only request id 3, from the delete confirmation, starts deletion; the result arrives in
     * onDeleteResult.
     */
    override fun onPositiveClicked(position: Int) {
        super.onPositiveClicked(position)
        if (position == 3) {
            showLoading(getString(R.string.deleting_ride))
            favoritePresenter.deleteTemplate()
        }
    }

    /**
     * Stores the chosen colour on the template; it is sent when the template is saved.
     */
    override fun onColorSelected(meetingPoint: String?) {
        hideKeyboard()

        favoritePresenter.template.markerColor = meetingPoint
        favoritesAnalytics.trackColour()
    }

    /**
     * The carousel is emptied and the options shimmer is shown only in the card design, and only
     * when there are no tariffs to show yet.
     */
    override fun onTariffsLoading() {
        val options = orderedServices
        if (options.isNullOrEmpty() && isCardPayment()) {
            findViewById<RecyclerViewLoadingSupport>(R.id.rvCategories).setForceHide(false)
            categoriesAdapter?.setCategories(arrayListOf())
            findViewById<ShimmerFrameLayout>(R.id.shimmer_additional_options).showShimmer(true)
            ViewUtils.show(findViewById(R.id.shimmer_additional_options))
            ViewUtils.invisible(findViewById(R.id.additional_options_layout))
        }
    }

    /**
     * The card design force-hides the carousel's loading view, shows whatever groups exist and
     * restores the options layout; the other design shows the current tariff list.
     */
    override fun onTariffsFailed() {
        if (isCardPayment()) {
            findViewById<RecyclerViewLoadingSupport>(R.id.rvCategories).setForceHide(true)
            showTariffGroups(orderedServices)
            findViewById<ShimmerFrameLayout>(R.id.shimmer_additional_options).hideShimmer()
            ViewUtils.hide(findViewById(R.id.shimmer_additional_options))
            ViewUtils.show(findViewById(R.id.additional_options_layout))
            return
        } else {
            showTariffList(tariffs)
        }
    }

    override val tariffs: List<PriceInfo>?
        get() = favoritePresenter.orderTariffs

    // No selected tariffs gives an empty list.
    override val selectedTariffIds: List<Int>
        get() = tariffs?.map { it.classId }?.toMutableList() ?: mutableListOf()

    /**
     * Rebuilds the adapter rows from a fresh copy of the presenter's points and contact info.
     */
    override fun refreshRoutePoints() {
        routeAdapter?.updatePoints(favoritePresenter.routePoints.toMutableList(),
                favoritePresenter.contactInfo)
    }

    /**
     * Writes the new value into the template service with the same option id; with no match,
     * nothing changes.
     */
    fun onMainOptionChanged(mainOption: OptionItem) {
        favoritePresenter.template.getServices()?.find { it.optionId == mainOption.optionId }?.value = mainOption.value
    }

    /**
     * Opens the tariff screen with the template's tariffs selected; the choice comes back under
     * request 2.
     */
    private inner class TariffClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val intent = Intent(this@AddOrEditTemplateActivity, BaseTariffsActivity::class.java)
            // Sends the current class ids as the selection; with no tariffs the extra is null.
            intent.putIntegerArrayListExtra("tariffs_selected", tariffs?.mapTo(ArrayList()) { it.classId })
            startActivityForResult(intent, 2)
        }
    }

    /**
     * Opens the payment methods panel for the template; a template has no order id, and card
     * payment is offered as for an order with no tariff restrictions.
     */
    private inner class PaymentClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // The panel gets no order id, the current method, the current class ids (empty when
            // none) and true.
            val fragment = PaymentMethodsPanel.newInstance(
                null,
                paymentMethod,
                tariffs?.mapTo(ArrayList()) { it.classId } ?: ArrayList(),
                true
            )
            // Uses plain commit, which throws if the activity state was already saved.
            supportFragmentManager.beginTransaction()
                .add(fragment, "payment_methods")
                .commit()
        }
    }
}
