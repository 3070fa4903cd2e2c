/*
 * Holds the shared state of a tariff list shown in a RecyclerView: a flat item list that a
 * subclass builds from tariff groups, and the set of selected ids. updateData replaces both
 * together, using the subclass's mapTariffs to flatten the groups, and the item count follows that
 * flat list.
 */
package com.priravik.priravik.ui.adapters

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.model.EmptyItem
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.TariffGroup

abstract class AbstractTariffAdapter(protected val context: Context, protected val callbacks: TariffActionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only updateData replaces this list; it starts empty, so getItemCount returns 0 before any
     * data arrives.
     */
    protected var tariffs: List<EmptyItem> = ArrayList()
        private set
    var selectedIds: MutableSet<Int>? = LinkedHashSet()


    interface TariffActionListener{
        fun onTariffInfo(tariff: PriceInfo)
        fun onTariffToggled(selected: Boolean, tariff: PriceInfo)
    }

    open fun updateData(tariffs: List<TariffGroup>?, selectedIds: Collection<Int>?) {
        // A null result from mapTariffs falls back to an empty list.
        this.tariffs = mapTariffs(tariffs) ?: ArrayList()
        // Copies the ids into a new mutable set, so later changes to the caller's collection don't
        // reach the adapter; a null argument leaves selectedIds null rather than empty.
        this.selectedIds = selectedIds?.toMutableSet()
    }

    override fun getItemCount(): Int {
        return tariffs.size
    }

    abstract fun mapTariffs(tariffs: List<TariffGroup>?): List<EmptyItem>?

    open class TariffViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tariff_title)
        val subtitle: TextView = itemView.findViewById(R.id.tariff_subtitle)
        val infoView: View = itemView.findViewById(R.id.tariff_info)

        init {
            FontManager.setRegular(subtitle)
        }
    }
}
