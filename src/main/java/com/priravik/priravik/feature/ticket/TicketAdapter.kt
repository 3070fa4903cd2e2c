/*
 * Renders a support ticket's conversation as a RecyclerView list of chat bubbles, with an optional
 * service row after the last message. getItemCount and getItemViewType both read the messages
 * list, the ticketClosed flag and hasTripMessages to decide whether that extra row exists and
 * whether it says the ticket was closed or created. onCreateViewHolder builds a TripMessageHolder
 * or ServiceMessageHolder for each view type. onBindViewHolder fills it, comparing each message
 * with the one before it through getBubbleType to pick margins and backgrounds. The injected
 * AuthInteractor supplies the city id used when formatting an attached route.
 */
package com.priravik.priravik.feature.ticket

import android.content.Context
import android.text.util.Linkify
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.model.RouteOrder
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.utils.dpToPx
import com.priravik.priravik.utils.HelperFunctions
import com.priravik.priravik.l.fonts.FontManager
import ru.priravik.tools.StringExtension
import javax.inject.Inject

class TicketAdapter(
        private val context: Context,
        private val ticketClosed: Boolean,
        private var messages: List<RouteOrder>,
        private val textProvider: MessageTextProvider?
) : RecyclerView.Adapter<TicketAdapter.MessageHolder>() {

    /**
     * Filled by the injection call in init, so it is set before any bind reads it for route
     * titles.
     */
    @Inject
    lateinit var authInteractor: AuthInteractor

    init {
        PriravikApplication.applicationComponent.inject(this)
    }

    // Messages from the other side are "received"; those still unread get their own bubble
    private fun getBubbleType(message: RouteOrder): Int {
        // Any positive type counts as received; zero or negative types are drawn as sent.
        if (message.type > 0) {
            // isRead above zero maps to BUBBLE_RECEIVED, which gets the unread title colors when
            // bound; zero or less maps to BUBBLE_RECEIVED_READ.
            return if (message.isRead > 0) BUBBLE_RECEIVED else BUBBLE_RECEIVED_READ
        }
        return BUBBLE_SENT
    }

    private fun setBubbleBackground(viewGroup: ViewGroup, backgroundResId: Int) {
        viewGroup.background = ContextCompat.getDrawable(context, backgroundResId)
    }

    override fun onBindViewHolder(holder: MessageHolder, position: Int) {
        if (getItemViewType(position) == ITEM_TYPE_MESSAGE) {
            // Position 0 has no predecessor, so prevMessage is null and the first bubble is never
            // grouped with anything above it.
            val prevPos = position - 1
            val prevMessage =
                    if (prevPos < messages.size && position >= 1) messages[prevPos] else null
            val message = messages[position]

            val tripMessageHolder = holder as TripMessageHolder
            // Grouped when both share a bubble type, or when both are received whatever their read
            // state; a sent message at 4 after a sent one at 3 gets a zero top margin and
            // chatbox_my_next, while a received one after a sent one keeps the 8 dp gap.
            val isNextBubbleOfKind = prevMessage != null &&
                    (getBubbleType(prevMessage) == getBubbleType(message) ||
                            ((getBubbleType(prevMessage) == BUBBLE_RECEIVED ||
                                    getBubbleType(prevMessage) == BUBBLE_RECEIVED_READ) &&
                                    (getBubbleType(message) == BUBBLE_RECEIVED ||
                                            getBubbleType(message) == BUBBLE_RECEIVED_READ)))

            // Clearing the text as well as hiding the view keeps a recycled holder from carrying
            // the previous message's title.
            if (!message.text.isNullOrBlank()) {
                tripMessageHolder.titleView.text = message.text
                tripMessageHolder.titleView.visibility = View.VISIBLE
            } else {
                tripMessageHolder.titleView.text = ""
                tripMessageHolder.titleView.visibility = View.GONE
            }
            tripMessageHolder.dateView.text = message.date
            // Only messages with an order id show the attached trip panel with route, HTML status
            // and date.
            if (message.orderId != null) {
                tripMessageHolder.tripPanel.visibility = View.VISIBLE
                val accountId = authInteractor.currentSession.location.cityId
                tripMessageHolder.routeView.text = HelperFunctions.joinRouteTitles(accountId, message.routeStops)
                // Status is empty when no provider was given or it returns null.
                tripMessageHolder.statusView.text = StringExtension.fromHtml(textProvider?.getMessageText(message) ?: "")
                tripMessageHolder.dateTimeView.text = message.dateText
            } else {
                tripMessageHolder.tripPanel.visibility = View.GONE
            }

            val linearLayout = tripMessageHolder.itemView as LinearLayout
            // Only type 1 aligns left; every other type, including other positive types, aligns
            // right.
            linearLayout.gravity = if (message.type == 1) Gravity.LEFT else Gravity.RIGHT

            // Cast assumes the parent supplies margin layout params.
            val params = tripMessageHolder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = if (isNextBubbleOfKind) 0 else tripMessageHolder.itemView.context.dpToPx(8)

            // Title and date colors are set only in the two received branches.
            when (getBubbleType(message)) {
                BUBBLE_SENT -> setBubbleBackground(tripMessageHolder.content, if (isNextBubbleOfKind) R.drawable.chatbox_my_next else R.drawable.chatbox_my)
                BUBBLE_RECEIVED -> {
                    setBubbleBackground(tripMessageHolder.content, if (isNextBubbleOfKind) R.drawable.chatbox_received_next else R.drawable.chatbox_received)
                    tripMessageHolder.titleView.setTextColor(ContextCompat.getColor(tripMessageHolder.content.context, R.color.MessageTitleColorUnread))
                    tripMessageHolder.dateView.setTextColor(ContextCompat.getColor(tripMessageHolder.content.context, R.color.MessageSubTitleColorUnread))
                }
                BUBBLE_RECEIVED_READ -> {
                    setBubbleBackground(tripMessageHolder.content, if (isNextBubbleOfKind) R.drawable.chatbox_received_read_next else R.drawable.chatbox_received_read)
                    tripMessageHolder.titleView.setTextColor(ContextCompat.getColor(tripMessageHolder.content.context, R.color.MessageTitleColor))
                    tripMessageHolder.dateView.setTextColor(ContextCompat.getColor(tripMessageHolder.content.context, R.color.MessageSubTitleColor))
                }
            }
            // Runs after the title text is set, because link spans are added to the text already
            // in the view.
            Linkify.addLinks(tripMessageHolder.titleView, Linkify.WEB_URLS)
        } else {
            val serviceMessageHolder = holder as ServiceMessageHolder
            // The closed text wins; when the ticket is open and has trip messages, neither string
            // is set here.
            if (ticketClosed) {
                serviceMessageHolder.textView.text = StringExtension.fromHtml(context.getString(R.string.ticket_closed))
            } else if (!hasTripMessages()) {
                serviceMessageHolder.textView.text = StringExtension.fromHtml(context.getString(R.string.ticket_was_created))
            }
        }
    }



    /**
     * Created and closed rows share one layout and holder class; only the bound text differs.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder {
        return when (viewType) {
            ITEM_TYPE_CREATED -> {
                val createdView = LayoutInflater.from(parent.context).inflate(R.layout.item_service_message, parent, false)
                ServiceMessageHolder(createdView)
            }
            ITEM_TYPE_CLOSED -> {
                val createdView = LayoutInflater.from(parent.context).inflate(R.layout.item_service_message, parent, false)
                ServiceMessageHolder(createdView)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_message, parent, false)
                TripMessageHolder(view)
            }
        }
    }

    /**
     * Replaces the list that item count, view type and binding all read from.
     */
    fun setMessages(messages: List<RouteOrder>) {
        this.messages = messages
    }

    /**
     * The extra row goes after the messages. When closed it is left out for the brand check or
     * either listed api key. When open it appears only for a non-empty list with no positive-type
     * message, so three type-0 messages give four rows.
     */
    override fun getItemCount(): Int {
        if (ticketClosed) {
            return if (AppUtils.isMaximBrand() || "priravik" == AppConfig.getInstance().apiKey || "poehali" == AppConfig.getInstance().apiKey) {
                messages.size
            } else {
                messages.size + 1
            }
        } else {
            return if (messages.size > 0 && !hasTripMessages()) {
                messages.size + 1
            } else {
                messages.size
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only the position past the list can return a service type; if neither condition holds it
        // falls through as a message row.
        if (position >= messages.size) {
            if (ticketClosed) {
                return ITEM_TYPE_CLOSED
            } else if (!hasTripMessages()) {
                return ITEM_TYPE_CREATED
            }
        }
        return ITEM_TYPE_MESSAGE
    }

    /**
     * True as soon as any message has a positive type, the same test getBubbleType uses for
     * received bubbles.
     */
    fun hasTripMessages(): Boolean {
        return messages.any { it.type > 0 }
    }

    inner open class MessageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both item layouts must contain content_message, since every holder looks its children up
         * inside it.
         */
        val content: ViewGroup = itemView.findViewById(R.id.content_message)
    }

    inner class TripMessageHolder(itemView: View) : MessageHolder(itemView) {

        val titleView: TextView = this.content.findViewById(R.id.title_message)
        val dateView: TextView = this.content.findViewById(R.id.date_message)
        val tripPanel: View = this.content.findViewById(R.id.attached_trip)
        val routeView: TextView = tripPanel.findViewById(R.id.route)
        val statusView: TextView = tripPanel.findViewById(R.id.status)
        val dateTimeView: TextView = tripPanel.findViewById(R.id.date_time)

        /**
         * Fonts are applied once when the holder is created, not on each bind.
         */
        init {
            FontManager.setRegular(titleView ,dateView, dateTimeView, statusView)
            FontManager.setBold(routeView)
        }

    }

    inner class ServiceMessageHolder(itemView: View) : MessageHolder(itemView) {

        val textView: TextView = this.content.findViewById(R.id.text)

        init {
            FontManager.setMedium(textView)
        }
    }

    /**
     * Supplies the status text for attached trips; a null result is shown as empty.
     */
    interface MessageTextProvider {
        fun getMessageText(message: RouteOrder): String?
    }

    /**
     * Item view types and bubble types are separate numberings and are only compared within their
     * own kind.
     */
    companion object {
        private const val ITEM_TYPE_MESSAGE = 0
        private const val ITEM_TYPE_CREATED = 1
        private const val ITEM_TYPE_CLOSED = 2

        private const val BUBBLE_SENT = 0
        private const val BUBBLE_RECEIVED_READ = 1
        private const val BUBBLE_RECEIVED = 2
    }

}
