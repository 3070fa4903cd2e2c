/*
 * A RecyclerView adapter that shows each pay command's text in one row and passes a tapped row's
 * command to the Listener given at construction. Items are replaced all at once through setItems,
 * which the constructor also calls, and each replacement redraws the whole list.
 */
package com.priravik.priravik.feature.trip.pay

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.click.ThrottledClickListener
import com.priravik.priravik.model.ride.PayCommand
import com.priravik.priravik.l.fonts.FontManager

class CommandAdapter(list: List<PayCommand>?, private val listener: Listener) : RecyclerView.Adapter<CommandAdapter.CommandViewHolder>() {

    interface Listener {
        fun onCommandSelected(command: PayCommand)
    }

    inner class CommandViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.text)

        init {
            FontManager.setRegular(textView)
        }

    }

    private var items: List<PayCommand> = ArrayList()

    init {
        setItems(list)
    }

    fun setItems(list: List<PayCommand>?) {
        // A null list becomes an empty list, so getItemCount returns zero instead of failing.
        this.items = list ?: ArrayList()
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommandViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_key_value, parent, false)
        return CommandViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: CommandViewHolder, position: Int) {
        val command = items[position]
        holder.textView.text = command.text
        // A new listener is set on each bind and captures this position's command, so a recycled
        // row never reports the command it showed before.
        holder.itemView.setOnClickListener(object : ThrottledClickListener(1000L) {
            override fun onSafeClick(v: View) {
                listener.onCommandSelected(command)
            }
        })
    }
}
