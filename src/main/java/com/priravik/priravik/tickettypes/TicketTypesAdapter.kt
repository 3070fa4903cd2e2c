/*
 * Adapter for the ticket type list. BaseAdapter handles binding and clicks, and this subclass only
 * supplies the item_ticket_types row layout.
 */
package com.priravik.priravik.tickettypes

import android.view.LayoutInflater
import android.view.ViewGroup
import com.priravik.base.R
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.ui.adapters.BaseAdapter

internal class TicketTypesAdapter(
        list: List<KeyValue>?,
        listener: BaseAdapter.ItemClickListener)
    : BaseAdapter(list, listener) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseAdapter.BaseViewHolder {
        // attachToRoot is false because the RecyclerView attaches each row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ticket_types, parent, false)
        return BaseViewHolder(view)
    }
}
