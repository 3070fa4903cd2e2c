/*
 * The sheet shows a RecyclerView whose TariffsAdapter is filled through the view methods below,
 * once the injected TariffsPanelPresenter has read the arguments built by newInstance. The adapter
 * reports taps and toggles through the Callbacks this sheet implements. Each toggle sets
 * selectionChanged, and only then does onDismiss ask the presenter for the tariffs matching the
 * adapter's selected ids and pass them on. Analytics events are sent for opening, tariff info,
 * each toggle and the final selection.
 */
package com.priravik.priravik.feature.tariffs.list

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.analytics.TariffEvents
import com.priravik.priravik.di.factory.TariffsModule2
import com.priravik.priravik.dialogs.BottomSheetFragment
import com.priravik.priravik.feature.tariffs.TariffDescriptionActivity
import com.priravik.priravik.model.FeedItem
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.TariffGroup
import com.priravik.priravik.model.VehicleCategory
import javax.inject.Inject

/**
 * Bottom sheet listing the tariffs of one category for selection. The chosen tariffs go to the
 * target fragment, or else the activity, implementing [Listener] when the sheet closes.
 */
class TariffsListDialog : BottomSheetFragment(), TariffsPanelView, TariffsAdapter.Callbacks {

    interface Listener {
        fun onTariffsSelected(list: List<PriceInfo>?)

        fun onTariffInfoDismissed() {}
    }

    @Inject
    lateinit var presenter: TariffsPanelPresenter

    @Inject
    lateinit var events: TariffEvents

    /**
     * Created with the fragment, before injection, and kept for the fragment's whole life.
     */
    private val adapter = TariffsAdapter(this)

    /**
     * Set by any toggle. onDismiss resets it so a selection is delivered only once.
     */
    private var selectionChanged = false

    /**
     * Looked up on every use, so it follows the current target fragment and activity.
     */
    private val listener: Listener?
        get() = (targetFragment as? Listener) ?: (activity as? Listener)

    override fun initComponent() {
        super.initComponent()
        component.tariffDetailComponent(TariffsModule2(this)).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            // The explicit label is needed, since inside apply a bare adapter would be the
            // RecyclerView's own property.
            adapter = this@TariffsListDialog.adapter
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        events.onTariffsOpen()
        // Passes this sheet as the view, so the presenter can answer through showTariffs and
        // showCalculatedPrices.
        presenter.bindArguments(arguments, this)
    }

    override fun showTariffs(tariffs: TariffGroup?, selectedTariffs: List<Int>?) {
        // The info flag is applied even when no group arrives.
        adapter.setShowDetails(presenter.isTariffInfoEnabled())
        if (tariffs != null) {
            adapter.setCategory(tariffs, selectedTariffs)
        }
    }

    override fun showCalculatedPrices(prices: Map<String, FeedItem>) {
        adapter.setPrices(prices)
    }

    override fun onTariffClick(tariff: PriceInfo) {
        events.onTariffInfo()
        TariffDescriptionActivity.launch(requireContext(), tariff.classId, -1)
    }

    override fun onTariffSelected(selected: Boolean, tariff: PriceInfo) {
        // No toggle is recorded when the adapter has no selection set.
        val ids = adapter.getSelectedIds() ?: return
        selectionChanged = true
        events.onTariffToggled(tariff, selected, ids)
        // With single selection one tap decides; with multi-selection the sheet stays open.
        if (!selected) {
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        if (selectionChanged) {
            selectionChanged = false
            // A null selection becomes an empty set, so the presenter always gets a set.
            val tariffs = presenter.getTariffsForSelection(adapter.getSelectedIds() ?: emptySet())
            events.onTariffsSelected(tariffs)
            // The listener receives the selection before the sheet's own dismissal runs.
            listener?.onTariffsSelected(tariffs)
        }
        super.onDismiss(dialog)
        // Called on every dismissal, after any selection has been delivered.
        listener?.onTariffInfoDismissed()
    }

    companion object {

        /**
         * Prices are requested from the server only when canCalculate is set.
         */
        fun newInstance(
            category: VehicleCategory,
            selectedTariffs: List<Int>,
            canCalculate: Boolean,
            tariffInfoEnabled: Boolean
        ): TariffsListDialog {
            return TariffsListDialog().apply {
                arguments = Bundle().apply {
                    // These keys are what bindArguments receives in onViewCreated.
                    putSerializable("categoryCode", category)
                    // Copied into an ArrayList because Bundle stores integer lists only as that
                    // type.
                    putIntegerArrayList("selectedTariffs", ArrayList(selectedTariffs))
                    putBoolean("canCalculate", canCalculate)
                    putBoolean("tariffInfoEnabled", tariffInfoEnabled)
                }
            }
        }
    }
}
