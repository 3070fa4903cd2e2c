/*
 * Shows tariff groups as a RecyclerView list of cards and reports a tap on a card to an
 * OnCategoryClickListener. setCategories replaces the list and the enabled flag, and setSelection
 * records the chosen group and its chosen tariff ids; both then rebind every row. onBindViewHolder
 * reads this shared state to dim disabled rows, to highlight the row whose code matches the
 * selected group, and to put a selection summary in that row's subtitle.
 */
package com.priravik.priravik.feature.tariffs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.click.ThrottledClickListener
import com.priravik.priravik.model.TariffGroup
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.view.ViewUtils
import ru.priravik.tools.ViewExtension

class TariffCategoryAdapter(private val callback: OnCategoryClickListener) : RecyclerView.Adapter<TariffCategoryAdapter.CategoryViewHolder>() {

    private val categories = ArrayList<TariffGroup>()
    private var enabled: Boolean = true
    private var selectedCategory: TariffGroup? = null
    private var selectedTariffIds: List<Int> = ArrayList()

    fun getSelectedIndex(): Int {
        // Returns 0 only when nothing is selected; if the selected group is not in the list,
        // indexOf gives -1.
        return selectedCategory?.let { categories.indexOf(it) } ?: 0
    }

    fun setSelection(category: TariffGroup?, tariffs: List<Int>) {
        selectedCategory = category
        // The list is kept as passed, not copied, so later changes the caller makes to it show up
        // on the next bind.
        selectedTariffIds = tariffs
        notifyDataSetChanged()
    }

    fun setCategories(categories: List<TariffGroup>, enabled: Boolean = true) {
        // Elements are copied into the adapter's own list, so the caller's list can change
        // afterwards without affecting the rows.
        this.categories.clear()
        this.categories.addAll(categories)
        this.enabled = enabled
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = categories[position]
        if (enabled) {
            holder.itemView.alpha = 1f
            holder.itemView.isEnabled = true
        } else {
            // A disabled item view gets no click from taps, so the listener set in
            // onCreateViewHolder does not fire for these rows.
            holder.itemView.alpha = 0.4f
            holder.itemView.isEnabled = false
        }
        // codeNumber is used directly as a drawable resource id.
        holder.icon.setImageResource(category.codeNumber)
        holder.title.text = category.name
        if (!category.subtitle.isNullOrBlank()) {
            holder.subtitle.text = category.subtitle
            ViewUtils.show(holder.subtitle)
        } else {
            holder.subtitle.text = ""
            ViewUtils.hide(holder.subtitle)
        }
        // Groups are matched by code, not by object identity, so a selection made with another
        // instance of the same group still highlights this row.
        if (category.code == selectedCategory?.code) {
            ViewExtension.setBackground(holder.itemView, ContextCompat.getDrawable(holder.itemView.context, R.drawable.tariff_category_selected))
            // With exactly one id, the subtitle names that tariff, found in this group by classId,
            // or is empty if it is absent. With any other count, zero included, the subtitle shows
            // the formatted count; for example, three ids give selected_tariffs with 3.
            if (selectedTariffIds.size == 1) {
                holder.subtitle.text = category.tariffs.firstOrNull { it.classId == selectedTariffIds.last() }?.name ?: ""
                ViewUtils.show(holder.subtitle)
            } else {
                holder.subtitle.text = holder.itemView.context.getString(R.string.selected_tariffs, selectedTariffIds.size)
                ViewUtils.show(holder.subtitle)
            }
        } else {
            ViewExtension.setBackground(holder.itemView, ContextCompat.getDrawable(holder.itemView.context, R.drawable.tariff_category_default))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_tariff_category, parent, false)
        val holder = CategoryViewHolder(v)
        holder.itemView.setOnClickListener(object : ThrottledClickListener(1000) {
            override fun onSafeClick(v: View) {
                val adapterPosition = holder.adapterPosition
                // NO_POSITION occurs when the holder is no longer bound to a position; indexing
                // with it would throw.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    callback.onCategoryInfoClicked(categories[adapterPosition])
                }
            }
        })
        return holder
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun getItemViewType(position: Int): Int {
        // Position 0 and out-of-range positions are type 1 even when they hold the selection.
        // onCreateViewHolder ignores the type, so both types use the same layout.
        return if (position <= 0 || position >= categories.size) {
            1
        } else if (categories[position].code == selectedCategory?.code) {
            0
        } else {
            1
        }
    }

    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView
        val title: TextView
        val subtitle: TextView

        init {
            val iconFrame = itemView.findViewById<FrameLayout>(R.id.fl_category_icon)
            icon = itemView.findViewById(R.id.category_icon)
            title = itemView.findViewById(R.id.category_title)
            subtitle = itemView.findViewById(R.id.category_subtitle)
            FontManager.setMedium(title)
            FontManager.setRegular(subtitle)
        }
    }

    interface OnCategoryClickListener {

        fun onCategoryInfoClicked(category: TariffGroup?)
    }
}
