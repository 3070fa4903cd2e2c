/*
 * Binds support tickets to RecyclerView rows inflated from item_feedback. Each holder finds its
 * four views and sets their font once, at creation, so binding only sets text, visibility, icon
 * and colours for each ticket. Taps go to TicketClickListener with the bound ticket, and
 * setTickets replaces the whole list.
 */
package com.priravik.priravik.feature.feedback

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.priravik.base.R
import com.priravik.priravik.model.SupportTicket
import com.priravik.priravik.l.fonts.FontManager
import ru.priravik.tools.ViewExtension

/**
 * Represent adapter for ticket history view.
 */
class TicketsAdapter(
    private val context: Context,
    private var tickets: List<SupportTicket>,
    private val listener: TicketClickListener
) : androidx.recyclerview.widget.RecyclerView.Adapter<TicketsAdapter.TicketViewHolder>() {

    interface TicketClickListener {

        fun onTicketSelected(ticket: SupportTicket?)
    }

    class TicketViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {

        val iconView: ImageView
        val titleView: TextView
        val subtitleView: TextView
        val dateView: TextView

        /**
         * Runs once per holder; the casts throw if the layout lacks these ids.
         */
        init {
            iconView = itemView.findViewById(R.id.icon_item_feedback) as ImageView
            titleView = itemView.findViewById(R.id.title_item_feedback) as TextView
            subtitleView = itemView.findViewById(R.id.subtitle_item_feedback) as TextView
            dateView = itemView.findViewById(R.id.date_item_feedback) as TextView

            FontManager.setRegular(titleView, subtitleView, dateView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TicketViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_feedback, parent, false)
        return TicketViewHolder(v)
    }

    override fun onBindViewHolder(holder: TicketViewHolder, position: Int) {
        val ticket = tickets[position]

        holder.titleView.text = ticket.noteType
        // Both branches set text and visibility because holders are recycled. A blank subtitle is
        // cleared and hidden so that an earlier ticket's text does not linger.
        if (ticket.sendTicket?.isNotBlank() == true) {
            holder.subtitleView.text = ticket.sendTicket
            ViewExtension.setVisibility(holder.subtitleView, View.VISIBLE)
        } else {
            holder.subtitleView.text = ""
            ViewExtension.setVisibility(holder.subtitleView, View.GONE)
        }

        // The id and date fill the format string in that order. For example, recordId 42 is passed
        // as the text "42".
        holder.dateView.text = String.format(context.getString(R.string.date_of_creation_ticket_fmt), ticket.recordId.toString(), ticket.date)

        val typedValue = TypedValue()
        if (ticket.isClosed) {
            holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_feedback_closed))
            // The attribute is resolved with references followed, so typedValue.data holds the
            // colour int applied to the title and subtitle.
            context.theme.resolveAttribute(R.attr.DarkSecondaryTextColor, typedValue, true)
            holder.titleView.setTextColor(typedValue.data)
            holder.subtitleView.setTextColor(typedValue.data)
        } else {
            holder.iconView.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    if (ticket.newMessagesCount > 0)
                        R.drawable.ic_feedback_yellow_24dp
                    else
                        R.drawable.ic_feedback_gray_24dp
                )
            )
            context.theme.resolveAttribute(R.attr.DarkPrimaryTextColor, typedValue, true)
            holder.titleView.setTextColor(typedValue.data)
            holder.subtitleView.setTextColor(typedValue.data)
        }

        // The click reports the ticket captured at bind time until this row is bound again.
        holder.itemView.setOnClickListener {
            listener.onTicketSelected(ticket)
        }
    }

    fun setTickets(tickets: List<SupportTicket>) {
        this.tickets = tickets
        // Every visible row is rebound, since no diff is computed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return tickets.size
    }
}
