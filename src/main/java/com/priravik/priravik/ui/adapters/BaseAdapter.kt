/*
 * Shows KeyValue pairs as single text rows in a RecyclerView and passes the tapped pair to
 * ItemClickListener. Each bind sets the row's text to the value, picks bold or regular type from
 * the key, and attaches a new throttled click listener tied to that pair.
 */
package com.priravik.priravik.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.click.ThrottledClickListener
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.model.KeyValue

open class BaseAdapter(private var items: List<KeyValue>?, private val callback: ItemClickListener) : RecyclerView.Adapter<BaseAdapter.BaseViewHolder>() {

    interface ItemClickListener {
        fun onItemClick(item: KeyValue)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        items?.get(position)?.let {
            // The font is set on every bind because view holders are reused; without the else
            // branch, a recycled row could keep the bold type of a "close" item.
            if (it.key == "close"){
                FontManager.setBold(holder.textView)
            } else {
                FontManager.setRegular(holder.textView)
            }
            holder.textView.text = it.value
            // A new listener replaces the old one on each bind, so a reused row reports its
            // current pair rather than the one it showed before.
            holder.itemView.setOnClickListener(object : ThrottledClickListener(1000) {
                override fun onSafeClick(v: View) {
                    callback.onItemClick(it)
                }
            })
        }
    }

   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_key_value, parent, false))
    }

    override fun getItemCount(): Int {
        // A null list shows no rows.
        return items?.size ?: 0
    }

    inner class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.text)
    }
}
