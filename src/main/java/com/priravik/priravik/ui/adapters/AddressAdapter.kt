/*
 * Lists address suggestions in a RecyclerView, followed by one extra row for picking a point on
 * the map. updateItems copies the given points into the adapter's own list, records the selected
 * id and search query, and redraws every row; the constructor goes through it as well. Binding
 * highlights the query in each title and tints a round marker when the point has a color. A tap on
 * an address row reports that point, and a tap on the trailing row reports null; both pass isFrom
 * as true.
 */
package com.priravik.priravik.ui.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.utils.HelperFunctions
import com.priravik.priravik.view.ViewUtils
import java.util.Locale

class AddressAdapter(context: Context, selectedId: Int?, items: ArrayList<RoutePointResponse>?, private val listener: AddressAdapterListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter's own copy of the points; updateItems clears and refills it instead of keeping
     * the caller's list.
     */
    private var items: ArrayList<RoutePointResponse>? = null
    private var query: String = ""
    private var selectedId: Int? = null

    init {
        // The field initializers above run first, so this first call finds items null and creates
        // the list.
        updateItems(selectedId, items, "")
    }

    fun updateItems(selectedId: Int?, items: ArrayList<RoutePointResponse>?, query: String) {
        if (this.items == null) {
            this.items = ArrayList()
        }
        this.items?.clear()
        if (items != null) {
            this.items?.addAll(items)
        }
        this.selectedId = selectedId
        this.query = query
        // Every row is redrawn, since no diff is computed between the old and new points.
        notifyDataSetChanged()
    }

    interface AddressAdapterListener {
        fun onAddressSelected(address: RoutePointResponse?, isFrom: Boolean)
    }

    override fun getItemCount(): Int {
        // The +1 is the map row, so the count is never below 1; with 3 points it is 4, and
        // position 3 is the map row.
        return (if (items == null) 0 else items!!.size) + 1
    }

    // Rows past the address list show the "select on map" entry
    override fun getItemViewType(position: Int): Int {
        return if (items == null || items!!.size <= position) 1 else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        when (type) {
            0 -> {
                val viewHolder = holder as? AddressViewHolder
                // Leaves the row unbound only when the list itself is null.
                val item = items?.get(position) ?: return
                val title = item.formatTitle(selectedId)
                // The title depends on selectedId; a null or empty title is highlighted as an
                // empty string.
                viewHolder?.title?.text = HelperFunctions.highlightMatch(if (title.isNullOrEmpty()) "" else title.toString(), query)
                // The subtitle view is hidden when formatSubtitle(true) gives nothing, but its
                // text is still assigned below.
                if (item.formatSubtitle(true).isNullOrEmpty()) {
                    viewHolder?.subtitle?.let { ViewUtils.hide(it) }
                } else {
                    viewHolder?.subtitle?.let { ViewUtils.show(it) }
                }
                viewHolder?.subtitle?.text = item.formatSubtitle(true)
                if (!item.markerColor.isNullOrEmpty()){
                    viewHolder?.icon?.let { ViewUtils.show(it) }
                    // The color is applied only when the icon's background is currently a
                    // GradientDrawable; otherwise no tint is set. Color.parseColor throws
                    // IllegalArgumentException on a string it cannot parse.
                    val drawable = viewHolder?.icon?.background?.current as? GradientDrawable
                    drawable?.setColor(Color.parseColor(item.markerColor))
                    // The icon shows the title's first character, upper-cased in the default
                    // locale, or nothing if the title is null or empty.
                    viewHolder?.icon?.text = item.formatTitle(selectedId)?.getOrNull(0)?.toString()?.uppercase(Locale.getDefault()).orEmpty()
                } else {
                    viewHolder?.icon?.let { ViewUtils.hide(it) }
                }
            }
            1 -> {
                val viewHolder = holder as? SearchHeaderViewHolder
                viewHolder?.title?.setText(R.string.select_address_on_map)
                viewHolder?.title?.gravity = Gravity.CENTER
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(addressLayout, parent, false)
                val viewHolder = AddressViewHolder(view)
                view.setOnClickListener {
                    // The position is read at tap time, because rows may have moved since the
                    // listener was attached; NO_POSITION or an index past the list ends the tap
                    // without a callback.
                    val oldPos = viewHolder.bindingAdapterPosition
                    if (oldPos != RecyclerView.NO_POSITION && oldPos < (items?.size ?: 0)) {
                        listener.onAddressSelected(items?.get(oldPos), true)
                    }
                }
                return viewHolder
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(searchLayout, parent, false)
                val viewHolder = SearchHeaderViewHolder(view)
                view.setOnClickListener {
                    val oldPos = viewHolder.bindingAdapterPosition
                    // Drops the tap if this row's current position still falls inside the address
                    // list; NO_POSITION is -1, which is below any size, so such a tap is dropped
                    // as well.
                    if (items != null && (items?.size ?: 0) > oldPos) {
                        return@setOnClickListener
                    }
                    listener.onAddressSelected(null, true)
                }
                return viewHolder
            }
        }
    }

    inner class AddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val icon: TextView = itemView.findViewById(R.id.icon_item_autocomplete)
        val title: TextView = itemView.findViewById(R.id.title_item_autocomplete)
        val subtitle: TextView = itemView.findViewById(R.id.subtitle_item_autocomplete)

        init {
            FontManager.setRegular(title, subtitle, icon)
        }
    }

    inner class SearchHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val title: TextView = itemView.findViewById(R.id.title_item_autocomplete)

        init {
            FontManager.setRegular(title)
        }
    }

    companion object {

        /**
         * View type 0 inflates the address row and any other type inflates the map row.
         */
        private val addressLayout = R.layout.item_address_on_map
        private val searchLayout = R.layout.item_search_on_map
    }
}
