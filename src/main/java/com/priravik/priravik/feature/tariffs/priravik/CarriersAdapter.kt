/*
 * Shows a list of service categories as selectable rows, each with a name, an optional description
 * and an optional price. updateItems replaces the rows and the selection and drops any prices, so
 * setPrices has to be called after it for prices to appear. Both trigger a full redraw. Row taps
 * pass the tapped ServiceCategory to the CarrierCallback.
 */
package com.priravik.priravik.feature.tariffs.priravik

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.model.FeedItem
import com.priravik.priravik.model.ServiceCategory
import com.priravik.priravik.l.fonts.FontManager
import ru.priravik.tools.ViewExtension

class CarriersAdapter(private val context: Context, private val callback: CarrierCallback) : RecyclerView.Adapter<CarriersAdapter.CarrierViewHolder>() {

    /**
     * Binding, counting and taps all read this with !!, so it must be non-null whenever the list
     * is laid out or a row is tapped.
     */
    private var items: List<ServiceCategory>? = ArrayList()
    /**
     * Keyed by the category id as a string. Null means no prices are known, and every price view
     * stays invisible.
     */
    private var prices: Map<String, FeedItem>? = null
    private var selectedPosition: Int = 0

    override fun onBindViewHolder(holder: CarrierViewHolder, position: Int) {
        val item = items!![position]
        // selectedPosition is matched against the item's id rather than its index. With ids 3 and
        // 5 and selectedPosition 5, the second row gets the selector background.
        if (item.id == selectedPosition) {
            ViewExtension.setBackground(holder.itemView, ContextCompat.getDrawable(context, R.drawable.selector))
        } else {
            ViewExtension.setBackground(holder.itemView, null)
        }
        holder.titleView.text = item.name
        if (!TextUtils.isEmpty(item.description)) {
            holder.subtitleView.text = item.description
            ViewExtension.setVisibility(holder.subtitleView, View.VISIBLE)
        } else {
            ViewExtension.setVisibility(holder.subtitleView, View.GONE)
        }
        prices?.let { prices ->
            if (prices.containsKey(item.id.toString())) {
                ViewExtension.setVisibility(holder.priceView, View.VISIBLE)
                holder.priceView.text = prices[item.id.toString()]!!.subtitle
                return
            }
        }
        // Reached only when no price matched, because the branch above returns. INVISIBLE rather
        // than GONE keeps the price's space reserved, so rows with and without a price line up.
        ViewExtension.setVisibility(holder.priceView, View.INVISIBLE)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarrierViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_priravik_carriers, parent, false)
        val holder = CarrierViewHolder(view)
        view.setOnClickListener {
            // adapterPosition is NO_POSITION while a row is being removed or has not been laid out
            // yet, and such taps are dropped.
            holder.adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { position ->
                callback.onCarrierSelected(items!![position])
            }
        }
        return holder
    }


    fun updateItems(items: List<ServiceCategory>?, selectedPosition: Int) {
        this.items = items
        this.prices = null
        this.selectedPosition = selectedPosition
        notifyDataSetChanged()
    }

    fun setPrices(prices: Map<String, FeedItem>) {
        this.prices = prices
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items!!.size
    }


    interface CarrierCallback {
        fun onCarrierSelected(carrier: ServiceCategory)
    }

    class CarrierViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.carrier_title)
        val subtitleView: TextView = itemView.findViewById(R.id.carrier_subtitle)
        val priceView: TextView = itemView.findViewById(R.id.carrier_price)

        init {
            // Fonts are set once per holder here, not on every bind.
            FontManager.setRegular(titleView, subtitleView, priceView)
        }
    }
}
