/*
 * Shows the tariffs of all groups as one flat list of cards and highlights each tariff whose
 * classId equals the first selected id. The selection lives in the base class's selectedIds.
 * updateData and selectPosition both go through updateSelection, which resolves an id to a row,
 * stores that row's classId, reports it through the callbacks and redraws everything. Taps on a
 * card's info view report that card's PriceInfo.
 */
package com.priravik.priravik.feature.tariffs.priravik

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.model.EmptyItem
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.TariffGroup
import com.priravik.priravik.ui.adapters.AbstractTariffAdapter
import com.priravik.priravik.l.fonts.FontManager
import ru.priravik.tools.ViewExtension

class PriravikTariffsAdapter(context: Context, callbacks: PriravikTariffsCallback) : AbstractTariffAdapter(context, callbacks) {

    override fun mapTariffs(list: List<TariffGroup>?): List<EmptyItem>? {
        // Groups are flattened in order. A null list yields null, while an empty one yields an
        // empty list.
        val result =  mutableListOf<EmptyItem>()
        list?.forEach { tariffGroup ->
            result.addAll(tariffGroup.tariffs)
        } ?: return null
        return result
    }

    override fun updateData(list: List<TariffGroup>?, selected: Collection<Int>?) {
        super.updateData(list, selected)
        // A null or empty selection goes through to updateSelection as null.
        val id = selected?.toSet()?.firstOrNull()
        // Passing true also reports the resolved position through onTariffSelected.
        updateSelection(id, true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbstractTariffAdapter.TariffViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_priravik_tariff, parent, false)
        val margin8 = dpToPx(8).toInt()
        // Cards are 64dp narrower than the parent. For example, a 1080px parent at density 3 gives
        // margin8 = 24px and width 1080 - 192 = 888px. This relies on the parent already having
        // been measured.
        val newWidth = parent.measuredWidth - margin8 * 8
        val layoutParams = RecyclerView.LayoutParams(newWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        val marginTopBottom = 2 * margin8
        layoutParams.setMargins(margin8, marginTopBottom, margin8, marginTopBottom)
        view.layoutParams = layoutParams
        val holder = AbstractTariffAdapter.TariffViewHolder(view)
        holder.infoView.setOnClickListener {
            holder.adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { position ->
                val liveItem =  tariffs.getOrNull(position) as? PriceInfo
                liveItem?.let {
                    callbacks.onTariffInfo(it)
                }
            }
        }
        return holder
    }

    fun selectPosition(position: Int) {
        if (position != RecyclerView.NO_POSITION) {
            val liveItem =  tariffs.getOrNull(position) as? PriceInfo
            val selectedId = liveItem?.classId
            // Re-selecting the current tariff does nothing. A non-PriceInfo row gives a null id,
            // which updateSelection looks up as 0. No onTariffSelected call is made from here.
            if (selectedId != selectedIds?.firstOrNull()) {
                updateSelection(liveItem?.classId, false)
            }
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as AbstractTariffAdapter.TariffViewHolder
        val tariff = tariffs.getOrNull(position) as? PriceInfo
        val typedValue = TypedValue()
        // When there is no PriceInfo at the position and no selection, both sides are null and the
        // row is drawn as selected.
        if (tariff?.classId == selectedIds?.firstOrNull()) {
            ViewExtension.setBackground(holder.itemView, ContextCompat.getDrawable(context, R.drawable.priravik_tariff_selected))
            context.getTheme().resolveAttribute(R.attr.DarkPrimaryTextColor, typedValue, true)
            (holder.itemView as CardView).setCardElevation(dpToPx(0))
            FontManager.setBold(holder.title)
        } else {
            ViewExtension.setBackground(holder.itemView, ContextCompat.getDrawable(context, R.drawable.priravik_tariff_default))
            context.getTheme().resolveAttribute(R.attr.DarkSecondaryTextColor, typedValue, true)
            (holder.itemView as CardView).setCardElevation(dpToPx(4))
            FontManager.setRegular(holder.title)
        }
        holder.title.text = tariff?.name
        holder.subtitle.text = tariff?.description
        holder.infoView.visibility = View.VISIBLE
    }

    interface PriravikTariffsCallback : AbstractTariffAdapter.TariffActionListener {
        fun onTariffSelected(position: Int)
    }

    private fun findPositionById(id: Int): Int {
        tariffs.indices.forEach { i ->
            val liveItem = (tariffs.getOrNull(i) as? PriceInfo)
            liveItem?.let {
                if (it.classId == id) {
                    return i
                }
            }
        }
        // An id that matches no tariff falls back to row 0.
        return 0
    }

    private fun dpToPx(dp: Int): Float {
        val r = context.getResources()
        return TypedValue.applyDimension(1, dp.toFloat(), r.getDisplayMetrics())
    }

    private fun updateSelection(id: Int?, scroll: Boolean) {
        // A null id is treated as 0 for the lookup; the stored selection is the tariff found there.
        val position = findPositionById(id ?: 0)
        if (scroll) {
            (callbacks as PriravikTariffsCallback).onTariffSelected(position)
        }

        val liveItem =  tariffs.getOrNull(position) as? PriceInfo
        // Example: id 7 with no tariff of classId 7 resolves to row 0, so the stored id becomes
        // row 0's classId. The requested id is kept only when that row is not a PriceInfo.
        selectedIds = mutableSetOf(liveItem?.classId ?: id ?: 0)
        // The found tariff is reported through onTariffToggled with false before the redraw.
        liveItem?.let { callbacks.onTariffToggled(false, it) }
        notifyDataSetChanged()
    }
}
