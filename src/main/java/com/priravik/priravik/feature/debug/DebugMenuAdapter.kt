/*
 * Shows a fixed list of Item entries as rows with an icon, a title and a subtitle, and passes the
 * tapped row's Item to the listener. Each holder looks up its views once and sets the regular font
 * on both text views. onBindViewHolder then fills the views from the item at that position and
 * hides any text view whose text is empty.
 */
package com.priravik.priravik.feature.debug

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.view.ViewUtils

class DebugMenuAdapter(
    private val items: List<Item>,
    private val callback: OnItemClickListener
) : RecyclerView.Adapter<DebugMenuAdapter.MenuViewHolder>() {
    interface OnItemClickListener {
        fun onItemClick(data: Item)
    }

    class MenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each lookup is nullable because findViewById gives null when the layout lacks the id,
         * and binding then skips that view.
         */
        val container: ViewGroup? = itemView.findViewById(R.id.llRootContainer)
        val icon: ImageView? = itemView.findViewById(R.id.ivIcon)
        val titleView: TextView? = itemView.findViewById(R.id.tvTitle)
        val subtitleView: TextView? = itemView.findViewById(R.id.tvSubtitle)

        init {
            FontManager.setRegular(titleView, subtitleView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder = MenuViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_debug_menu, parent, false)
    )

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        val item = items[position]
        with (holder) {
            // The listener is set again on every bind and captures the item rather than the
            // position, so a recycled row reports the item it now shows.
            container?.setOnClickListener {
                callback.onItemClick(item)
            }
            icon?.setImageResource(item.icon)
            titleView?.text = item.title
            subtitleView?.text = item.subtitle

            // Both branches are needed because a recycled row hidden for an empty title must be
            // shown again when it is rebound with text.
            ViewUtils.apply { if (titleView?.text.isNullOrEmpty()) hide(titleView) else show(titleView) }
            ViewUtils.apply { if (subtitleView?.text.isNullOrEmpty()) hide(subtitleView) else show(subtitleView) }
        }
    }

    data class Item(
        val id: Int,
        @DrawableRes val icon: Int,
        val title: String,
        val subtitle: String
    )
}
