/*
 * Lets the user pick tariffs for an order being created or for a stored ride, and hands the chosen
 * tariffs back to the caller as an activity result. onCreate reads the order, ride id, preselected
 * ids and carrier from the intent or from saved state, looks up the ride, and then builds the list
 * and its listeners. The adapter is filled with the carrier's tariffs at once, while prices are
 * fetched in a coroutine and pushed in later. Saving, back, home and deselecting a tariff all end
 * through returnSelectedTariffs with RESULT_OK.
 */
package com.priravik.priravik.feature.tariffs

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.priravik.base.R
import com.priravik.priravik.api.Action
import com.priravik.priravik.feature.core.BaseActivity
import com.priravik.priravik.analytics.TariffEvents
import com.priravik.priravik.di.component.TariffsInjector
import com.priravik.priravik.di.factory.TariffsModule
import com.priravik.priravik.model.Order
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.ride.Status2
import com.priravik.priravik.ui.adapters.AbstractTariffAdapter
import com.priravik.priravik.ui.widgets.TextAccentButton
import com.priravik.priravik.utils.HelperFunctions
import com.priravik.priravik.view.ViewUtils
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_tariffs.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

open class BaseTariffsActivity : BaseActivity(), AbstractTariffAdapter.TariffActionListener, TariffSelectionListener {

    /**
     * Uses content_layout when the layout holds it, otherwise the base view; the error snackbar in
     * onTariffInfo is anchored to this.
     */
    override fun getContentView(): View = content_layout ?: super.getContentView()

    @Inject
    internal lateinit var tariffsPresenter: TariffsPresenter

    @Inject
    internal lateinit var tariffsAnalytics: TariffEvents

    private var order: Order? = null
    private var ride: Status2? = null
    /**
     * Stays -1 when neither the intent nor saved state supplies a carrier; it is passed to
     * getTariffs and to the description screen.
     */
    private var carrierId: Int = 0
    private var tariffAdapter: TariffsAdapter? = null

    /**
     * Ids checked when the screen opened, then replaced by the adapter's ids on each toggle; null
     * means nothing was preselected.
     */
    private var selectedTariffIds: Set<Int>? = null

    private var subscription: TariffsInjector? = null

    override fun initViewListeners() {
        super.initViewListeners()
        bSave.callbacks = object : TextAccentButton.SectionClickListener {
            override fun onSectionClick(section: Int) {
                // Reports the chosen tariffs before returning them; a null lookup is reported as
                // an empty list.
                tariffsAnalytics.onTariffsSelected(tariffsPresenter.getTariffsByIds(tariffAdapter?.selectedIds)?.toList() ?: emptyList())
                returnSelectedTariffs()
            }

        }
    }

    private fun showSaveButton() {
        // Animates only while the button is hidden, so repeated selections do not restart the
        // slide-in; the duration is the platform's short animation time.
        if (!ViewUtils.isVisible(bSave)) {
            val showSelectButton: Animation = AnimationUtils.loadAnimation(this@BaseTariffsActivity, R.anim.bottom_up)
            showSelectButton.duration = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
            bSave.startAnimation(showSelectButton)
            ViewUtils.show(bSave)
        }
    }

    // Prices are requested for the order being created, or else for the stored ride
    private fun calculateTariffs() {
        // The handler is registered under CoroutineExceptionHandler's key so the coroutine
        // machinery uses it; a failed request is swallowed and the list keeps no prices.
        launch(SilentExceptionHandler(CoroutineExceptionHandler)) {
            val tariffs = if (order != null) {
                // An order with no tariff selected gets no request; when both exist, the order
                // wins over the ride.
                if (order!!.hasSelectedTariff()) tariffsPresenter.calculatePrices(Action.TARIFFS_CALCULATE, order!!.toRequest())
                else null
            } else if (ride != null) {
                tariffsPresenter.calculatePrices(Action.TARIFFS_CALCULATE, ride!!.buildRequestParams(paymentsInteractor.getPaymentMethodById(ride!!.accountId, ride!!.paymentType)))
            } else {
                null
            }
            if (tariffs != null) {
                tariffAdapter?.setPrices(tariffs)
            }
        }
    }

    private fun returnSelectedTariffs() {
        val intent = Intent()
        // Selected ids are mapped back to tariff objects under the "tariffs" extra, which is where
        // the caller reads the result.
        intent.putParcelableArrayListExtra("tariffs", tariffsPresenter.getTariffsByIds(tariffAdapter?.selectedIds))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun initViews() {
        super.initViews()

        setToolbar(findViewById(R.id.tool_bar))
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.back_button)
            it.setHomeActionContentDescription(R.string.back)
            it.setTitle(R.string.services_and_tariffs)
        }

        list_tariff.layoutManager = LinearLayoutManager(this@BaseTariffsActivity)
        val tariffAdapter = TariffsAdapter(this@BaseTariffsActivity, this@BaseTariffsActivity)
        this.tariffAdapter = tariffAdapter
        // Rows are shown before prices exist; setPrices fills them in when calculateTariffs
        // completes.
        tariffAdapter.updateData(tariffsPresenter.getTariffs(carrierId), selectedTariffIds)
        tariffAdapter.setDescriptionEnabled(tariffsPresenter.isCardPaymentAllowed())
        calculateTariffs()
        list_tariff.adapter = this@BaseTariffsActivity.tariffAdapter
        // With a preselection, the save button appears at once only if the first preselected
        // tariff's category allows several tariffs; post queues this on the button's view until
        // current setup is done.
        selectedTariffIds?.firstOrNull()?.let {
            val cat = tariffsPresenter.getCategoryByTariffId(it)
            if (cat != null && cat.isMultiTariffsEnabled) {
                bSave.post {
                    showSaveButton()
                }
            }
        }
    }

    override fun onTariffInfo(tariff: PriceInfo) {
        tariffsAnalytics.onTariffInfo()
        // The description screen needs a WebView, so it opens only when one is available, or on
        // any version below Lollipop; otherwise an error snackbar is shown.
        if ((HelperFunctions.isWebViewAvailable(this) && packageManager.hasSystemFeature(PackageManager.FEATURE_WEBVIEW)) || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            TariffDescriptionActivity.launch(this, tariff.classId, carrierId)
        else
            showSnackbar(contentView, getString(R.string.ProgramErrorMsg))
    }

    override fun onTariffToggled(selected: Boolean, tariff: PriceInfo) {
        this.selectedTariffIds = tariffAdapter?.selectedIds
        tariffAdapter?.selectedIds?.let {
            tariffsAnalytics.onTariffToggled(tariff, selected, it)
        }

        // Selecting shows the save button, while deselecting returns at once with whatever ids the
        // adapter still holds.
        if (selected) {
            showSaveButton()
        } else {
            returnSelectedTariffs()
        }
    }

    override fun initActivityComponent() {
        super.initActivityComponent()
        // tariffsAnalytics is used in onCreate, so this injection has to happen before that point.
        subscription = activityComponent?.tariffsComponent(TariffsModule(this))
        subscription?.injectBaseTariffs(this)
    }

    override fun onBackPressed() {
        // Back is not a cancel: the current selection is returned as RESULT_OK.
        returnSelectedTariffs()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the layout cannot be set, the screen stops here with no views, listeners or ride.
        if (!setContentViewSafe(R.layout.activity_tariffs))
            return

        tariffsAnalytics.onTariffsOpen()
        var rideId: Long
        // A fresh start reads the intent, using -1 for a missing ride or carrier; a restore reads
        // what onSaveInstanceState wrote.
        if (savedInstanceState == null) {
            order = intent.getParcelableExtra("order")
            rideId = intent.getLongExtra("ride_id", -1)
            val t = intent.getIntegerArrayListExtra("tariffs_selected")
            selectedTariffIds = t?.toSet()
            carrierId = intent.getIntExtra("carrier", -1)
        } else {
            order = savedInstanceState.getParcelable("order")
            rideId = savedInstanceState.getLong("ride_id")
            val t = savedInstanceState.getIntegerArrayList("tariffs_selected")
            selectedTariffIds = t?.toSet()
            carrierId = savedInstanceState.getInt("carrier", -1)
        }

        // The ride is looked up even when an order was passed; calculateTariffs uses it only when
        // order is null.
        ride = mLocalDataSource.getRideById(rideId)


        // Both run only after order, ride, carrier and preselection are set, since initViews reads
        // them.
        initViews()
        initViewListeners()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putParcelable("order", order)
        // The id comes from the loaded ride, so -1 is saved when none was found; selections are
        // read from the adapter.
        outState.putLong("ride_id", ride?.id ?: -1)
        outState.putIntegerArrayList("tariffs_selected", tariffAdapter?.selectedIds?.toMutableList() as ArrayList<Int>?)
        outState.putInt("carrier", carrierId)
    }
}
