/*
 * Drives the screen for creating or editing a saved address made of one route point, a name and a
 * marker colour. onCreate shows a loader and passes the intent to the presenter's init. The
 * presenter answers through showTemplate, which builds the views and requests marker colours, and
 * those arrive in showColors. Edits go straight into favoritePresenter.template: the name is read
 * before validation or state saving, the colour is set on selection, and the point comes from the
 * address search result or the meet point panel. Save and delete both show a loader, and
 * onSaveResult or onDeleteResult either finishes the activity with RESULT_OK or shows a snackbar.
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
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import com.priravik.base.R
import com.priravik.priravik.di.component.TemplateInjector
import com.priravik.priravik.di.factory.FavoriteModule
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.model.ApiResponse
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.Template
import com.priravik.priravik.data.route.RoutePoint
import com.priravik.priravik.analytics.TemplateListener
import com.priravik.priravik.feature.core.BaseActivity
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.meetpoint.MeetPointsPanel
import com.priravik.priravik.ui.adapters.CircleColorAdapter
import com.priravik.priravik.ui.adapters.RoutePointAdapter
import com.priravik.priravik.dialogs.BottomSheetFragment
import com.priravik.priravik.ui.widgets.PriravikProgressBar
import com.priravik.priravik.ui.widgets.TextAccentButton
import com.priravik.priravik.utils.helpers.AppHelper
import com.priravik.priravik.view.ViewUtils
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_add_address.*
import ru.priravik.tools.ui.PaddingItemDecoration

class AddAddressActivity : BaseActivity(), CircleColorAdapter.OnColorSelectedListener, MeetPointsPanel.Callback, TemplateView {

    /**
     * Built anew in showColors each time colours arrive, and null until then.
     */
    private var colorAdapter: CircleColorAdapter? = null
    /**
     * Created in initViews, so the null-safe calls in applyAddress do nothing before the views
     * exist.
     */
    private var routeAdapter: RoutePointAdapter? = null
    /**
     * Holds the template component built in initActivityComponent, and is cleared in onDestroy.
     */
    private var subscription: TemplateInjector? = null

    /**
     * Set only by injectAddAddress in initActivityComponent, so any method that touches it needs
     * injection to have run first.
     */
    @Inject lateinit var favoritePresenter: TemplatePresenter
    @Inject lateinit var favoritesAnalytics: TemplateListener

    /**
     * Copies the typed name into the shared template, so validation and saved state see the latest
     * text rather than the last loaded value.
     */
    private fun readAddressName() {
        favoritePresenter.template.name = address_name.text.toString()
    }

    /**
     * Always writes position 0, because this screen edits a single point, then hands the adapter a
     * fresh copy of the presenter's points, since the adapter holds its own list; null input
     * changes nothing.
     */
    private fun applyAddress(address: RoutePointResponse?) {
        if (address == null) {
            return
        }
        favoritePresenter.setRoutePoint(0, address)
        routeAdapter?.updatePoints(favoritePresenter.routePoints.toMutableList(), favoritePresenter.contactInfo)
    }

    private fun saveAddress() {
        showLoading(getString(R.string.saving_address))
        favoritePresenter.saveTemplate()
    }

    private fun deleteAddress() {
        // 3 identifies the delete confirmation dialog, handled in onNeutralClicked
        showOkCancelDialog(R.string.delete_address_from_favorites, 3)
    }

    /**
     * Runs the default body from MeetPointsPanel.Callback, naming that supertype explicitly.
     */
    override fun onPanelClosed() {
        super<MeetPointsPanel.Callback>.onPanelClosed()
    }

    /**
     * Reuses the adapter's own onPointEdited callback, so panel edits and list edits take the same
     * path into the template, then redraws every row.
     */
    override fun onMeetPointSelected(index: Int, meetPoint: String, url: String?, description: String?) {
        routeAdapter?.callbacks?.onPointEdited(index, meetPoint, url, description)
        routeAdapter?.notifyDataSetChanged()
    }

    /**
     * Snackbars anchor to the save button once it is bound, and otherwise to the base content
     * view.
     */
    override fun getContentView(): View? {
        return bSave ?: super.getContentView()
    }

    /**
     * Only a BottomSheetFragment under dialogTag is dismissed; a fragment of any other type under
     * that tag stays.
     */
    override fun dismissLoading() {
        val f = supportFragmentManager.findFragmentByTag(dialogTag)
        if (f is BottomSheetFragment) {
            f.dismiss()
        }
    }

    override fun initViewListeners() {
        super.initViewListeners()
        // validateAddress returns null or blank when the data is valid, which starts the save; any
        // other text, such as a missing-address message, is shown in a snackbar and nothing is
        // saved.
        bSave.callbacks = object : TextAccentButton.SectionClickListener {
            override fun onSectionClick(section: Int) {
                readAddressName()
                val address = favoritePresenter.validateAddress(this@AddAddressActivity)
                if (address.isNullOrBlank()) {
                    saveAddress()
                } else {
                    showSnackbar(getContentView(), address)
                }
            }
        }
    }

    /**
     * For a new template, the route becomes a one-element list holding null, so route[0] exists
     * for the search intent and the meet point panel. Views must be built before listeners, and
     * both before onDisplay, because onDisplay writes into address_name and applyAddress needs
     * routeAdapter.
     */
    override fun showTemplate(favorite: Template) {
        if (favoritePresenter.isNewTemplate()) {
            favoritePresenter.template.route = arrayListOf()
            favoritePresenter.template.route.add(null)
        }
        favoritesAnalytics.openNewTemplate()
        ViewUtils.show(clContentLayout)
        initViews()
        initViewListeners()
        onDisplay()
        favoritePresenter.loadMarkerColors()
        hideProgress2()
    }

    /**
     * There are three outcomes: success finishes with RESULT_OK, a failed response shows its
     * message, and a null response shows a generic saving error; the screen stays open in both
     * failure cases.
     */
    override fun onSaveResult(response: ApiResponse?) {
        hideProgress2()
        if (response != null) {
            if (response.isSuccess) {
                favoritesAnalytics.trackTemplateReady()
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                showSnackbar(getContentView(), response.message)
            }
        } else {
            showSnackbar(getContentView(), getString(R.string.address_saving_error))
        }
    }

    /**
     * Any bottom sheet loader is dismissed first, so only one is shown. The background is blurred
     * only when the content layout is visible, so the first loader in onCreate has no blur.
     */
    override fun showLoading(message: String?) {
        dismissLoading()
        loader?.setBlurBackground(ViewUtils.isVisible(clContentLayout))
        loader?.show(this, message, false)
    }

    /**
     * The template's current colour is passed as the selection, so the adapter can mark it.
     */
    override fun showColors(colors: MutableList<String>) {
        val selected = favoritePresenter.template.markerColor
        colorAdapter = CircleColorAdapter(colors, selected, this)
        list_circle!!.adapter = colorAdapter
    }

    /**
     * The loader is hidden only if the presenter is a Presenter whose job has completed; otherwise
     * it stays on screen.
     */
    override fun hideProgress() {
        val p = favoritePresenter as? Presenter<*>
        if (p != null && p.isJobCompleted) {
            loader?.hide(this)
        }
    }

    override fun initViews() {
        super.initViews()
        list_circle.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Converts 8 dp to pixels; for example, at density 2.0 the spacing is 16 px.
        val spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, resources.displayMetrics).toInt()
        list_circle.addItemDecoration(PaddingItemDecoration(1, spacing, spacing))

        toolbar = tool_bar
        shadowView = findViewById(R.id.toolbar_shadow)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.back_button)
            actionBar.setHomeActionContentDescription(R.string.back)
            actionBar.setTitle(if (favoritePresenter.isNewTemplate()) R.string.add_address else R.string.edit_address)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                actionBar.elevation = 0f
            } else {
                toolbar_shadow?.visibility = View.GONE
            }
        }

        progressBar = findViewById<PriravikProgressBar>(R.id.loader)
        // Once scrolled, the toolbar gets 4 dp of elevation plus 0.5 for rounding, for example
        // 12.5 px at density 3.0, and returns to 0 at the top; before Lollipop the shadow view is
        // toggled instead.
        scroll_view.viewTreeObserver.addOnScrollChangedListener(object : ViewTreeObserver.OnScrollChangedListener {
            override fun onScrollChanged() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val scale = resources.displayMetrics.density
                    toolbar?.elevation = if (scroll_view.scrollY != 0) 4 * scale + 0.5f else 0f
                } else {
                    shadowView?.visibility = if (scroll_view.scrollY != 0) View.VISIBLE else View.GONE
                }
            }
        })

        // Vertical scrolling is disabled so the list does not scroll on its own inside
        // scroll_view.
        list_route.layoutManager = object : LinearLayoutManager(applicationContext) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // The adapter gets a copy of the presenter's points, so later changes reach it only
        // through updatePoints.
        routeAdapter = RoutePointAdapter(this, favoritePresenter.routePoints.toMutableList(), object : RoutePointAdapter.RoutePointCallbacks {
            override fun onPointEdited(index: Int, address: String?, position: String?, comment: String?) {
                // getOrNull makes an out-of-range index a no-op; the comment field is set to the
                // address argument, or an empty string when that is null.
                val point = favoritePresenter.template.route.getOrNull(index)
                point?.comment = address ?: ""
                routeAdapter?.notifyItemChanged(index)
            }

            override fun onPointClicked(index: Int, meetHint: String, view: View) {
                // Indexes route directly, so an index beyond the route throws here, unlike in
                // onPointEdited.
                showDialogFragment(supportFragmentManager, MeetPointsPanel.newInstance(index, favoritePresenter.template.route[index], meetHint), meetPointDialogTag)
            }

            // Always targets point 0, whatever index is passed. The tariff extra is null when the
            // template has no tariffs, and the list-visibility extra is sent only when fromCache
            // is non-null.
            override fun onItemClick(index: Int, title: String, fromCache: Boolean?) {
                val intent = Intent(this@AddAddressActivity, AddressSearchActivity::class.java)
                val tarrifs = favoritePresenter.template.getTariffs()
                intent.putExtra("extraTariffIds", tarrifs?.toIntArray())
                intent.putExtra("extraPointIndex", 0)
                intent.putExtra("extraSelectedAddressTitle", getString(R.string.Address))
                intent.putExtra("extraPreviousAddress", favoritePresenter.template.route[0])
                if (fromCache != null) {
                    intent.putExtra("extraAddressesListVisible", fromCache)
                }
                // 1 identifies the address search result in onActivityResult
                startActivityForResult(intent, 1)
                hideKeyboard()
            }

            // The callbacks for changed point lists, deleted points and delivery points are left
            // empty, because this screen keeps a single point.
            override fun onPointsChanged(points: List<RoutePointResponse?>) {}

            override fun onPointDeleted(index: Int) {}

            override fun onDeliveryPointClicked(position: Int, point: RoutePoint?) {}
        })
        list_route.adapter = routeAdapter

        // The label reads "add to favourites" for a new template and "save" for an existing one,
        // in upper case.
        bSave.setSectionText(0, getString(if (favoritePresenter.isNewTemplate()) R.string.AddToFavorites else R.string.Save).toUpperCase())

        AppHelper.setupBottomNavigatableEditText(address_name)
    }

    /**
     * Only the dialog with id 3 starts a delete; its result returns through onDeleteResult.
     */
    override fun onNeutralClicked(what: Int) {
        super.onNeutralClicked(what)
        if (what == 3) {
            showLoading(getString(R.string.deleting_address))
            favoritePresenter.deleteTemplate()
        }
    }

    /**
     * Only updates the in-memory template; the colour is stored when the template is saved.
     */
    override fun onColorSelected(color: String?) {
        favoritePresenter.template.markerColor = color
        favoritesAnalytics.trackColour()
    }

    /**
     * Injection happens only when activityComponent is non-null; otherwise the lateinit fields
     * stay unset and the first access to them throws.
     */
    override fun initActivityComponent() {
        super.initActivityComponent()
        activityComponent?.let {
            subscription = it.templateComponent(FavoriteModule(this))
            subscription?.injectAddAddress(this)
        }
    }

    /**
     * Only a successful address search (request 1) is applied; a missing "address" extra becomes
     * null, which applyAddress ignores.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            applyAddress(data?.getParcelableExtra("address"))
        }
    }

    /**
     * If setContentViewSafe fails, the method returns before the presenter is started, so no
     * template is loaded.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!setContentViewSafe(R.layout.activity_add_address)) return

        showLoading(getString(R.string.loadingData))
        favoritePresenter.setLoading(true)
        (favoritePresenter as? Presenter<*>)?.init(this, intent)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_ride, menu)
        return true
    }

    /**
     * Cancels the presenter's jobHandle when the presenter is a Presenter, and drops the
     * component.
     */
    override fun onDestroy() {
        super.onDestroy()
        (favoritePresenter as? Presenter<*>)?.jobHandle?.cancel()
        subscription = null
    }

    /**
     * Home closes the screen without saving; delete logs an analytics event, then asks for
     * confirmation.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.delete -> {
                favoritesAnalytics.trackBasketDelete()
                deleteAddress()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A null menu returns false. The delete item is hidden for a new template, since there is
     * nothing stored to remove.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        if (menu == null) {
            return false
        }
        super.onPrepareOptionsMenu(menu)
        menu.findItem(R.id.delete)?.isVisible = !favoritePresenter.isNewTemplate()
        return true
    }

    /**
     * The name is read first, so the stored template holds the current text.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        readAddressName()
        outState.putParcelable("template", favoritePresenter.template)
        outState.putBoolean("is_tempalte_new", favoritePresenter.isNewTemplate())
    }

    /**
     * route[0] may still be the null placeholder for a new template, and applyAddress ignores it.
     */
    override fun onDisplay() {
        super.onDisplay()
        address_name.setText(favoritePresenter.template.name)
        if (!favoritePresenter.template.route.isEmpty()) {
            applyAddress(favoritePresenter.template.route[0])
        }
    }

    /**
     * On success, the message from R.string.address_deleted is returned in the "text" extra with
     * RESULT_OK; failure keeps the screen open with a snackbar.
     */
    override fun onDeleteResult(response: ApiResponse?) {
        hideProgress2()
        if (response != null) {
            if (response.isSuccess) {
                favoritesAnalytics.trackDeleteTemplates("2")
                val result = Intent()
                result.putExtra("text", getString(R.string.address_deleted))
                setResult(Activity.RESULT_OK, result)
                finish()
            } else {
                showSnackbar(getContentView(), response.message)
            }
        } else {
            showSnackbar(getContentView(), getString(R.string.ProgramErrorMsg))
        }
    }

    /**
     * The tariff and payment callbacks required by TemplateView are left empty on this screen.
     */
    override fun onTariffsLoading() {}

    override fun onTariffsFailed() {}

    override fun showPaymentMethodsLoading() {}

    override fun onPaymentMethodsLoaded() {}
}
