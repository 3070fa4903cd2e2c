package com.priravik.priravik.ui.adapters

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.model.NoteItem
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.view.ViewUtils

class MessagesAdapter @JvmOverloads constructor(private var messages: List<NoteItem> = ArrayList()) : RecyclerView.Adapter<MessagesAdapter.MessageViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        return MessageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_message, parent, false))
    }

    fun setMessages(messages: List<NoteItem>) {
        this.messages = messages
    }

    private fun setBubbleBackground(contentView: ViewGroup, resId: Int) {
        contentView.background = ContextCompat.getDrawable(contentView.context, resId)
    }

    override fun getItemCount(): Int {
        return messages.size
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val prevPosition = position - 1
        // The first row has no previous message; the bounds check keeps the lookup inside the
        // list.
        val previousItem: NoteItem? = if (prevPosition < messages.size) {
            if (position < 1) null else messages[prevPosition]
        } else null
        val item = messages[position]
        // Two consecutive messages are grouped when they are the same type, or when both are
        // incoming, read or unread, so the next bubble uses the joined "next" shape.
        val itemsEqual = previousItem != null &&
                (getMessageType(previousItem) == getMessageType(item) ||
                (getMessageType(previousItem) == 1 || getMessageType(previousItem) == 2) && (getMessageType(item) == 1 || getMessageType(item) == 2))
        holder.titleView.text = item.text
        // Only incoming messages (type 1 or 2) show the sender's name; outgoing ones hide it.
        if (getMessageType(item) != 0) {
            holder.nameView.text = item.driverName
            ViewUtils.show(holder.nameView)
        } else {
            holder.nameView.text = ""
            ViewUtils.hide(holder.nameView)
        }
        holder.dateView.text = item.date
        (holder.itemView as LinearLayout).gravity = if (item.type == 1) Gravity.LEFT else Gravity.RIGHT
        // Type 0 sets no text colours, so an outgoing row that was recycled from an incoming one
        // keeps that row's colours.
        when (getMessageType(item)) {
            0 -> {
                setBubbleBackground(holder.contentGroup, if (itemsEqual) R.drawable.chatbox_my_next else R.drawable.chatbox_my)
            }
            1 -> {
                setBubbleBackground(holder.contentGroup, if (itemsEqual) R.drawable.chatbox_received_read_next else R.drawable.chatbox_received_read)
                holder.titleView.setTextColor(ContextCompat.getColor(holder.contentGroup.context, R.color.MessageTitleColor))
                holder.nameView.setTextColor(ContextCompat.getColor(holder.contentGroup.context, R.color.MessageSubTitleColor))
                holder.dateView.setTextColor(ContextCompat.getColor(holder.contentGroup.context, R.color.MessageSubTitleColor))
            }
            2 -> {
                setBubbleBackground(holder.contentGroup, if (itemsEqual) R.drawable.chatbox_received_next else R.drawable.chatbox_received)
                holder.titleView.setTextColor(ContextCompat.getColor(holder.contentGroup.context, R.color.MessageTitleColorUnread))
                holder.nameView.setTextColor(ContextCompat.getColor(holder.contentGroup.context, R.color.MessageSubTitleColorUnread))
                holder.dateView.setTextColor(ContextCompat.getColor(holder.contentGroup.context, R.color.MessageSubTitleColorUnread))
            }
        }
    }

    /**
     * Maps to 0 for outgoing (type not above zero), 1 for incoming with isRead not above zero, and
     * 2 for incoming with isRead above zero.
     */
    private fun getMessageType(item: NoteItem): Int {
        return if (item.type > 0) {
            if (item.isRead.toInt() > 0) 2 else 1
        } else 0
        // исходящие


        // прочитанные принятые

        // непрочитанные принятые
    }

    inner class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val contentGroup: ViewGroup = itemView.findViewById(R.id.content_message)
        val titleView: TextView = contentGroup.findViewById(R.id.title_message)
        val nameView: TextView = contentGroup.findViewById(R.id.name)
        val dateView: TextView = contentGroup.findViewById(R.id.date_message)

        init {
            FontManager.setRegular(titleView, nameView, dateView)
        }
    }
}
