/*
 * Shows tariffs grouped under category headers in one flat RecyclerView list and manages which
 * tariffs are selected. mapTariffs flattens the groups into the position-indexed tariffs list, and
 * updateData also keeps the groups so that a tariff's category can be found. setPrices supplies
 * price texts that are looked up at bind time. A tap on a tariff row goes to onTariffClick, which
 * edits the shared selectedIds according to the category's multi-tariff flag, rebinds every row
 * and then notifies the TariffActionListener; the info button calls onTariffInfo instead.
 */
package com.priravik.priravik.feature.tariffs

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.click.ThrottledClickListener
import com.priravik.priravik.model.EmptyItem
import com.priravik.priravik.model.FeedItem
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.TariffGroup
import com.priravik.priravik.ui.adapters.AbstractTariffAdapter
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.view.ViewUtils
import ru.priravik.tools.ViewExtension

class TariffsAdapter(context: Context, callbacks: AbstractTariffAdapter.TariffActionListener) : AbstractTariffAdapter(context, callbacks) {

    private var categories: List<TariffGroup>? = null
    private var descriptionEnabled = true
    private var prices: Map<String, FeedItem>? = null

    /**
     * Linear search over every group's tariffs by classId; returns null before updateData has run
     * or when no group holds the id.
     */
    private fun findCategoryByTariffId(tariffId: Int): TariffGroup? {
        return categories?.firstOrNull { it.tariffs.any { t -> t.classId == tariffId } }
    }

    /**
     * Each group is followed by its own tariffs: for example, group A with t1 and t2 and group B
     * with t3 give A, t1, t2, B, t3. Null input yields null.
     */
    override fun mapTariffs(list: List<TariffGroup>?): List<EmptyItem>? {
        if (list == null) {
            return null
        }
        val items = ArrayList<EmptyItem>()
        for (category in list) {
            items.add(category)
            items.addAll(category.tariffs)
        }
        return items
    }

    override fun getItemViewType(position: Int): Int {
        val item = tariffs[position]
        // Type 1 marks a group header; every other item is treated as a tariff row of type 2 and
        // cast to PriceInfo when bound.
        return if (item is TariffGroup) 1 else 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.setIsRecyclable(false)
        when (getItemViewType(position)) {
            1 -> {
                val headerHolder = holder as CategoryHeaderViewHolder
                val category = tariffs[position] as TariffGroup
                headerHolder.icon.setImageResource(category.codeNumber)
                headerHolder.title.text = category.name
                // The header subtitle is visible only for groups that allow several tariffs at
                // once.
                ViewUtils.setVisible(headerHolder.subtitle, category.isMultiTariffsEnabled)
            }

            2 -> {
                val tariffHolder = holder as TariffViewHolder
                val item = tariffs[position] as PriceInfo
                val isSelected = selectedIds?.contains(item.classId) == true
                val tariffCategory = findCategoryByTariffId(item.classId)
                // The checkbox mode depends on the tariff's own group, so a tariff in no known
                // group behaves as a single-choice row.
                updateTariffState(isSelected, tariffCategory != null && tariffCategory.isMultiTariffsEnabled, tariffHolder)
                // Applied after updateTariffState, whose setTextAppearance call on the price view
                // can replace its typeface.
                FontManager.setRegular(tariffHolder.priceView)
                tariffHolder.title.text = item.name
                tariffHolder.subtitle.text = item.description
                ViewUtils.setVisible(tariffHolder.subtitle, !item.description.isNullOrBlank())
                // The info button needs both the descriptionEnabled flag and a device that reports
                // the WebView feature.
                if (descriptionEnabled && context.packageManager.hasSystemFeature(PackageManager.FEATURE_WEBVIEW)) {
                    ViewUtils.show(tariffHolder.infoView)
                    tariffHolder.infoView.contentDescription = context.getString(R.string.TariffDetails)
                } else {
                    ViewUtils.hide(tariffHolder.infoView)
                }

                prices?.let {
                    // Prices are keyed by classId as a string, so tariff 42 reads the entry under
                    // the key 42.
                    val id = item.classId.toString()
                    if (it.containsKey(id)) {
                        val feedItem = it[id]
                        tariffHolder.priceView.visibility = View.VISIBLE
                        tariffHolder.priceView.text = feedItem!!.subtitle
                        if (!TextUtils.isEmpty(feedItem.feedTime)) {
                            tariffHolder.feedTimeView.text = feedItem.feedTime
                            ViewUtils.show(tariffHolder.feedTimeView)
                        } else {
                            ViewUtils.hide(tariffHolder.feedTimeView)
                        }
                    } else {
                        ViewUtils.hide(tariffHolder.priceView)
                    }
                } ?: run {
                    ViewUtils.hide(tariffHolder.priceView)
                }
                // The divider is shown only when the next item is a group header, that is, under
                // the last tariff of a group that another group follows. For A, t1, t2, B, t3 only
                // t2 gets it, and INVISIBLE keeps the divider's space on the other rows.
                val nextItinAll = itemCount > position + 1
                val nextInSameCategory = nextItinAll && getItemViewType(position + 1) == 1
                ViewExtension.setVisibility(tariffHolder.divider, if (nextInSameCategory) View.VISIBLE else View.INVISIBLE)
            }
        }
    }

    override fun updateData(data: List<TariffGroup>?, tariffs: Collection<Int>?) {
        // categories must be set before the rebind so that findCategoryByTariffId sees the new
        // groups.
        super.updateData(data, tariffs)
        categories = data
        notifyDataSetChanged()
    }

    /**
     * Replaces the whole price map; tariffs with no entry lose their price text on the next bind.
     */
    fun setPrices(prices: Map<String, FeedItem>) {
        this.prices = prices
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType != 1) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_tariff, parent, false)
            val viewHolder = TariffViewHolder(v)
            viewHolder.infoView.setOnClickListener(object : ThrottledClickListener(1000) {
                override fun onSafeClick(v: View) {
                    val adapterPosition = viewHolder.adapterPosition
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        callbacks.onTariffInfo(tariffs[adapterPosition] as PriceInfo)
                    }
                }
            })
            viewHolder.itemView.setOnClickListener {
                val adapterPosition = viewHolder.adapterPosition
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    onTariffClick(tariffs[adapterPosition] as PriceInfo)
                }
            }
            viewHolder
        } else {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_category_header, parent, false)
            CategoryHeaderViewHolder(v)
        }
    }

    fun onTariffClick(tariff: PriceInfo) {
        val selectedCategory = findCategoryByTariffId(tariff.classId)
        val multiTariffs = selectedCategory != null && selectedCategory.isMultiTariffsEnabled
        if (multiTariffs) {
            val categoryId = selectedIds?.firstOrNull()
            // Selecting in a multi-tariff group drops any selection from a different group, judged
            // by the group of the first selected id.
            if (categoryId != null && findCategoryByTariffId(categoryId) != selectedCategory) {
                selectedIds?.clear()
            }
            selectedIds?.apply {
                // A click removes an already selected tariff only while others stay selected, so
                // the last one cannot be cleared. For example, with 5 and 7 selected, tapping 7
                // leaves 5, and tapping 5 then goes to add.
                if (contains(tariff.classId) && size > 1) {
                    remove(tariff.classId)
                } else {
                    add(tariff.classId)
                }
            }
            notifyDataSetChanged()
        } else {
            // Single-choice groups, and tariffs in no known group, replace the whole selection
            // with the tapped tariff. When selectedIds is null, every step here is skipped.
            this.selectedIds?.clear()
            this.selectedIds?.add(tariff.classId)
            notifyDataSetChanged()
        }
        // The listener is told after the selection change and the rebind, with the mode that was
        // applied.
        callbacks.onTariffToggled(multiTariffs, tariff)
    }

    fun setDescriptionEnabled(enabled: Boolean) {
        // No rebind is requested here, so the info buttons change only when rows are bound again.
        descriptionEnabled = enabled
    }

    private fun updateTariffState(selected: Boolean, multiTariffs: Boolean, holder: TariffViewHolder) {
        holder.checkBox.visibility = if (multiTariffs) View.VISIBLE else View.GONE
        if (selected) {
            // A selected row in a multi-tariff group only gets its checkbox checked; its
            // background, price style and title font keep their last values.
            holder.checkBox.isChecked = multiTariffs
            if (!multiTariffs) {
                holder.checkBox.isChecked = false
                // A selected single-choice row shows no checked box and is marked by the selector
                // background, the primary price style and a bold title.
                ViewExtension.setBackground(holder.itemView, ContextCompat.getDrawable(context, R.drawable.selector))
                TextViewCompat.setTextAppearance(holder.priceView, R.style.TextViewStyle)
                FontManager.setBold(holder.title)
            }
        } else {
            holder.checkBox.isChecked = false
            ViewExtension.setBackground(holder.itemView, null)
            TextViewCompat.setTextAppearance(holder.priceView, R.style.TextViewStyleSecondary)
            FontManager.setRegular(holder.title)
        }
    }

    inner class CategoryHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.item_header_icon)
        val title: TextView = itemView.findViewById(R.id.item_header_title)
        val subtitle: TextView = itemView.findViewById(R.id.item_header_subtitle)

        init {
            FontManager.setMedium(title)
            FontManager.setRegular(subtitle)
        }
    }

    /**
     * title, subtitle and infoView come from the base TariffViewHolder; this holder adds the
     * checkbox, price, divider and feed time views.
     */
    inner class TariffViewHolder(itemView: View) : AbstractTariffAdapter.TariffViewHolder(itemView) {
        val checkBox: CheckBox = itemView.findViewById(R.id.tariff_checked)
        val priceView: TextView = itemView.findViewById(R.id.tariff_price)
        val divider: View = itemView.findViewById(R.id.item_divider)
        val feedTimeView: TextView = itemView.findViewById(R.id.tariff_feed_time)


        init {
            FontManager.setRegular(priceView)
        }
    }
}
