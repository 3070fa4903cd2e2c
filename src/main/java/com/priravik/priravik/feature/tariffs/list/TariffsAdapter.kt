/*
 * Renders the tariffs of one TariffGroup as list rows, tracks which class ids are selected and
 * fills each row's price. The caller passes the group and its initial selection through
 * setCategory, then the calculated prices through setPrices, and each call redraws the whole list.
 * A tap on a row toggles its selection, in single or multi mode depending on the group's flag, and
 * reports it through Callbacks. A tap on the info view reports the tariff for its details. Every
 * bind re-applies the checkbox, background and fonts for that row's selection state.
 */
package com.priravik.priravik.feature.tariffs.list

import android.content.pm.PackageManager
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.view.hide
import com.priravik.priravik.view.invisible
import com.priravik.priravik.view.setVisible
import com.priravik.priravik.view.show
import com.priravik.priravik.model.FeedItem
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.TariffGroup
import com.priravik.priravik.click.ThrottledClickListener
import com.priravik.priravik.utils.HelperFunctions
import com.priravik.priravik.l.fonts.FontManager
import ru.priravik.tools.ViewExtension

class TariffsAdapter(private val callbacks: Callbacks): RecyclerView.Adapter<TariffsAdapter.TariffViewHolder>() {

    interface Callbacks {
        fun onTariffClick(tariff: PriceInfo)
        fun onTariffSelected(selected: Boolean, tariff: PriceInfo)
    }

    inner class TariffViewHolder(itemView: View):
        RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tariff_title)
        val subtitleView: TextView = itemView.findViewById(R.id.tariff_subtitle)
        val infoView: View = itemView.findViewById(R.id.tariff_info)
        val checkBox: CheckBox = itemView.findViewById(R.id.tariff_checked)
        val priceView: TextView = itemView.findViewById(R.id.tariff_price)
        val feedTimeView: TextView = itemView.findViewById(R.id.tariff_feed_time)
        val dividerView: View = itemView.findViewById(R.id.item_divider)
        init {
            FontManager.setRegular(subtitleView, priceView)
        }
    }

    /**
     * Calculated prices keyed by the tariff's classId as a string; while this is null, rows fall
     * back to minPriceString.
     */
    private var prices: Map<String, FeedItem>? = null
    private var category: TariffGroup? = null

    /**
     * Becomes null when setCategory gets null ids. After that, taps change no selection, but
     * callbacks still fire.
     */
    private var selectedIds: MutableSet<Int>? = mutableSetOf()
    /**
     * Read only during binding; setShowDetails does not refresh the list, so the change appears on
     * the next bind.
     */
    private var showDetails = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TariffViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_tariff,
            parent, false)
        val holder = TariffViewHolder(itemView)

        // Info taps go through ThrottledClickListener with 1000L and report the tariff, while taps
        // anywhere else on the row toggle it.
        holder.infoView.setOnClickListener(object: ThrottledClickListener(1000L) {
            override fun onSafeClick(v: View) {
                val index = holder.adapterPosition
                // A holder can lose its adapter position while the data is changing; such taps are
                // ignored.
                if (index != RecyclerView.NO_POSITION) {
                    category?.tariffs?.get(index)?.let(callbacks::onTariffClick)
                }
            }
        })

        holder.itemView.setOnClickListener {
            val index = holder.adapterPosition
            if (index != RecyclerView.NO_POSITION) {
                category?.tariffs?.get(index)?.let{ toggleTariff(it) }
            }
        }

        return holder
    }

    /**
     * In multi mode a tap adds the id, or removes it only if others stay selected, so at least one
     * remains: tapping 3 in {3} keeps {3}, and tapping 3 in {3,5} gives {5}. In single mode the
     * set is replaced by this id alone.
     */
    private fun toggleTariff(tariff: PriceInfo) {
        if (category?.isMultiTariffsEnabled == true) {
            selectedIds?.let {
                if (it.contains(tariff.classId) && it.size > 1) {
                    it.remove(tariff.classId)
                } else {
                    it.add(tariff.classId)
                }
            }
            // Both branches refresh rows so the list shows the new selection at once.
            notifyDataSetChanged()
        } else {
            selectedIds?.clear()
            selectedIds?.add(tariff.classId)
            notifyDataSetChanged()
        }
        // The first argument reports whether multi mode is on, not whether this tariff ended up
        // selected.
        callbacks.onTariffSelected(category?.isMultiTariffsEnabled == true, tariff)
    }

    override fun getItemCount(): Int {
        return category?.tariffs?.size ?: 0
    }

    /**
     * The ids are copied into a new set, so later toggles do not change the caller's collection.
     */
    fun setCategory(category: TariffGroup, tariffIds: Collection<Int>?) {
        this.category = category
        selectedIds = tariffIds?.toMutableSet()
        notifyDataSetChanged()
    }

    fun setPrices(prices: Map<String, FeedItem>) {
        this.prices = prices
        notifyDataSetChanged()
    }

    /**
     * Returns the live set, which later toggles keep changing.
     */
    fun getSelectedIds(): Set<Int>? = selectedIds

    override fun onBindViewHolder(holder: TariffViewHolder, position: Int) {
        // Keeps this holder out of RecyclerView's reuse pool, so its views are not handed to
        // another position.
        holder.setIsRecyclable(false)

        val context = holder.itemView.context
        // Binding only happens for positions below getItemCount, which is 0 until a category is
        // set.
        val tariff = category?.tariffs?.get(position) as PriceInfo

        val isSelected = selectedIds?.contains(tariff.classId) ?: false

        applyCheckedState(isSelected, category?.isMultiTariffsEnabled == true, holder)

        // Runs after applyCheckedState, whose setTextAppearance can replace the price font, so the
        // regular font is set again.
        FontManager.setRegular(holder.priceView)
        holder.titleView.text = tariff.name
        holder.subtitleView.text = tariff.description
        holder.subtitleView.setVisible(!tariff.description.isNullOrBlank())

        // The info view shows only when showDetails is true and either WebView is available and
        // the device reports FEATURE_WEBVIEW, or the SDK is below Lollipop. For example, on
        // Lollipop or later without a WebView it stays hidden.
        if (run {
                if (HelperFunctions.isWebViewAvailable(context)) {
                    if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_WEBVIEW)) {
                        showDetails
                    } else {
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && showDetails
                    }
                } else {
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && showDetails
                }
            } ) {
            holder.infoView.show()
            holder.infoView.contentDescription = context.getString(R.string.TariffDetails)
        } else {
            holder.infoView.hide()
        }

        // A calculated price for this classId overrides minPriceString; feed time is shown only
        // when it is not blank.
        if (prices != null && prices!!.containsKey(tariff.classId.toString())) {
            val feedItem = prices!![tariff.classId.toString()]
            holder.priceView.show()
            holder.priceView.text = feedItem!!.subtitle
            if (!feedItem.feedTime.isNullOrBlank()) {
                holder.feedTimeView.text = feedItem.feedTime
                holder.feedTimeView.show()
                holder.dividerView.invisible()
            } else {
                holder.feedTimeView.hide()
                holder.dividerView.invisible()
            }
            // The divider has already been made invisible above, so this branch returns early.
            return
        } else if (!tariff.minPriceString.isNullOrBlank()) {
            holder.priceView.text = tariff.minPriceString
            holder.priceView.show()
        } else {
            holder.priceView.hide()
        }
        // Every path leaves the divider invisible.
        holder.dividerView.invisible()
    }

    fun setShowDetails(showDetails: Boolean) {
        this.showDetails = showDetails
    }

    /**
     * The checkbox is visible only in multi mode, where selection just ticks it. In single mode a
     * selected row instead gets the selector background, the primary price style and a bold title.
     * An unselected row in either mode has its background cleared, the secondary price style and a
     * regular title.
     */
    private fun applyCheckedState(selected: Boolean, isMultiTariffsEnabled: Boolean, holder: TariffViewHolder) {
        holder.checkBox.setVisible(isMultiTariffsEnabled)
        if (selected) {
            holder.checkBox.isChecked = isMultiTariffsEnabled
            if (!isMultiTariffsEnabled) {
                holder.checkBox.isChecked = false
                ViewExtension.setBackground(holder.itemView, ContextCompat.getDrawable(holder.itemView.context, R.drawable.selector))
                TextViewCompat.setTextAppearance(holder.priceView, R.style.TextViewStyle)
                FontManager.setBold(holder.titleView)
            }
        } else {
            holder.checkBox.isChecked = false
            ViewExtension.setBackground(holder.itemView, null)
            TextViewCompat.setTextAppearance(holder.priceView, R.style.TextViewStyleSecondary)
            FontManager.setRegular(holder.titleView)
        }
    }
}
