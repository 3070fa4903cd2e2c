/*
 * Lets the user page through tariffs in a horizontal snapping list and then pick a carrier.
 * Picking a carrier returns the chosen tariffs and carrier as the activity result and closes the
 * screen. Order, ride, selected tariff ids and carrier id come from the intent on first start or
 * from saved state after recreation, and are saved again in onSaveInstanceState. Toggling a tariff
 * rebuilds the carrier list and starts a price calculation whose results fill the carrier adapter.
 * Injection in initActivityComponent must set tariffsPresenter and tariffsAnalytics before any
 * callback or onStart uses them.
 */
package com.priravik.priravik.feature.tariffs.priravik

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.api.Action
import com.priravik.priravik.analytics.TariffEvents
import com.priravik.priravik.feature.core.BaseActivity
import com.priravik.priravik.di.component.TariffsInjector
import com.priravik.priravik.di.factory.TariffsModule
import com.priravik.priravik.feature.tariffs.TariffDescriptionActivity
import com.priravik.priravik.feature.tariffs.TariffSelectionListener
import com.priravik.priravik.feature.tariffs.TariffsPresenter
import com.priravik.priravik.model.FeedItem
import com.priravik.priravik.model.Order
import com.priravik.priravik.model.ServiceCategory
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.ride.Status2
import com.priravik.priravik.utils.HelperFunctions
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import ru.priravik.tools.ui.PaddingItemDecoration

class PriravikTariffsActivity : BaseActivity(), TariffSelectionListener {
    /**
     * Null until restored from the intent or saved state; each toggle replaces it with the
     * adapter's current ids, and null is passed to the presenter as it is.
     */
    private var selectedTariffs: Set<Int>? = null
    lateinit var tariffsPresenter: TariffsPresenter
    lateinit var tariffsAnalytics: TariffEvents

    private var order: Order? = null
    private var ride: Status2? = null

    /**
     * A value of -1 means no tariff has been selected yet, and only that first selection scrolls
     * the list.
     */
    private var selectedIndex = -1
    /**
     * Defaults to 0 when no carrier extra or saved value exists. It is passed to getTariffs, the
     * description screen and the carrier list.
     */
    private var carrierId = 0
    private var tariffsAdapter: PriravikTariffsAdapter? = null
    private var carriersAdapter: CarriersAdapter? = null
    private var subscription: TariffsInjector? = null

    private val tariffListener = object : PriravikTariffsAdapter.PriravikTariffsCallback {
        override fun onTariffInfo(tariff: PriceInfo) {
            tariffsAnalytics.onTariffInfo()
            // The description opens when WebView is available and the feature is present, or on
            // any SDK below Lollipop regardless of WebView; otherwise an error snackbar is shown.
            if ((HelperFunctions.isWebViewAvailable(this@PriravikTariffsActivity) &&
                    packageManager.hasSystemFeature(PackageManager.FEATURE_WEBVIEW)) || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                TariffDescriptionActivity.launch(this@PriravikTariffsActivity, tariff.classId, carrierId)
            } else {
                showSnackbar(this@PriravikTariffsActivity.contentView, this@PriravikTariffsActivity.getString(R.string.ProgramErrorMsg))
            }
        }

        override fun onTariffSelected(pos: Int) {
            if (selectedIndex == -1) {
                val layoutManager = findViewById<RecyclerView>(R.id.list_tariffs).layoutManager as LinearLayoutManager
                // 24dp converted to pixels and truncated; at density 2.0 this gives 48 px. It is
                // the same offset used for the list padding.
                val offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics).toInt()
                layoutManager.scrollToPositionWithOffset(pos, offset)
            }
            // Later selections only record the index and do not scroll.
            selectedIndex = pos
        }

        override fun onTariffToggled(selected: Boolean, tariff: PriceInfo) {
            selectedTariffs = tariffsAdapter?.selectedIds

            // The carrier list is rebuilt for the new selection, keeping the current carrierId,
            // before its prices are recalculated.
            carriersAdapter?.updateItems(tariffsPresenter.getFirstCategoryTariffs(selectedTariffs), carrierId)
            calculateTariffs()
        }
    }

    private val carrierListener = object : CarriersAdapter.CarrierCallback {
        override fun onCarrierSelected(carrier: ServiceCategory) {
            carrierId = carrier.id
            // This key holds an Int id in the incoming intent and saved state, but the result
            // carries the ServiceCategory object under it.
            setResult(Activity.RESULT_OK, Intent().apply {
                putParcelableArrayListExtra(ARG_TARIFFS, tariffsPresenter.getTariffsByIds(selectedTariffs))
                putExtra(ARG_CARRIER, carrier)
            })
            finish()
        }
    }

    companion object {
        /**
         * These keys are shared by the incoming intent extras, the saved state and the result
         * intent.
         */
        private const val ARG_ORDER = "order"
        private const val ARG_RIDE = "ride"
        private const val ARG_TARIFFS = "tariffs"
        private const val ARG_TARIFFS_SELECTED = "tariffs_selected"
        private const val ARG_CARRIER = "carrier"
    }

    // Failures of the carrier price calculation are ignored
    class TariffsExceptionHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {}
    }

    class TariffsScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Locks on this listener instance.
            synchronized(this) {
                // Selection follows the list only after scrolling settles. The cast requires the
                // adapter to be a PriravikTariffsAdapter.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    recyclerView.adapter?.let {
                        // findFirstCompletelyVisibleItemPosition returns RecyclerView.NO_POSITION
                        // (-1) when no item is fully visible, and that value goes to
                        // selectPosition unchanged.
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                        (it as PriravikTariffsAdapter).selectPosition(layoutManager.findFirstCompletelyVisibleItemPosition())
                    }
                }
            }
        }
    }

    private fun calculateTariffs() {
        // The handler is built with the CoroutineExceptionHandler key, so the coroutine context
        // treats it as its exception handler.
        launch(TariffsExceptionHandler(CoroutineExceptionHandler)) {
            val prices: Map<String, FeedItem>? = order?.let {
                // The order's tariffs are replaced by the current selection before the request is
                // built, so the saved order keeps that selection too.
                it.tariffs = tariffsPresenter.getTariffsByIds(selectedTariffs)
                tariffsPresenter.calculatePrices(Action.CARRIERS_CALCULATE, it.toRequest())
            }

            // With no order, prices stay null and the carrier adapter keeps its previous prices.
            prices?.let {
                carriersAdapter?.setPrices(it)
            }
        }
    }

    override fun initViews() {
        super.initViews()
        setToolbar(findViewById<Toolbar>(R.id.tool_bar))
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.back_button)
            setTitle(R.string.Tariff)
        }

        // PagerSnapHelper settles one item per page, and the scroll listener then selects the
        // first fully visible item.
        findViewById<RecyclerView>(R.id.list_tariffs).let {
            PagerSnapHelper().attachToRecyclerView(it)
            it.addOnScrollListener(TariffsScrollListener())
            val offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics).toInt()
            it.addItemDecoration(PaddingItemDecoration(1, offset, offset))
            it.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            it.adapter = PriravikTariffsAdapter(this, tariffListener).also {
                tariffsAdapter = it
            }
        }

        findViewById<RecyclerView>(R.id.list_carriers).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = CarriersAdapter(this, carrierListener).also {
                carriersAdapter = it
            }
        }
    }

    override fun initActivityComponent() {
        super.initActivityComponent()
        // With no activityComponent, subscription stays null, nothing is injected and the lateinit
        // fields remain unset.
        subscription = activityComponent?.tariffsComponent(TariffsModule(this))
        subscription?.injectPriravikTariffs(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the layout fails to load, state is not restored and initViews does not run, so both
        // adapters stay null and the later ?. calls do nothing.
        if (!setContentViewSafe(R.layout.activity_tariffs_carriers)) return
        if (savedInstanceState == null) {
            order = intent.getParcelableExtra(ARG_ORDER)
            ride = intent.getParcelableExtra(ARG_RIDE)
            // Converting to a set collapses duplicate ids.
            selectedTariffs = intent.getIntegerArrayListExtra(ARG_TARIFFS_SELECTED)?.toSet()
            carrierId = intent.getIntExtra(ARG_CARRIER, 0)

        } else {
            order = savedInstanceState.getParcelable(ARG_ORDER)
            ride = savedInstanceState.getParcelable(ARG_RIDE)
            selectedTariffs = savedInstanceState.getIntegerArrayList(ARG_TARIFFS_SELECTED)?.toSet()
            carrierId = savedInstanceState.getInt(ARG_CARRIER, 0)
        }
        initViews()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Finishes without calling setResult, unlike choosing a carrier.
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(ARG_ORDER, order)
        outState.putParcelable(ARG_RIDE, ride)
        // The set is copied into an ArrayList because the Bundle stores integer lists; a null
        // selection is saved as null.
        outState.putIntegerArrayList(ARG_TARIFFS_SELECTED, selectedTariffs?.let { ArrayList(it) })
        outState.putInt(ARG_CARRIER, carrierId)
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the activity becomes visible, reloading tariffs for carrierId with the
        // current selection.
        tariffsAdapter?.updateData(tariffsPresenter.getTariffs(carrierId), selectedTariffs)
    }
}
