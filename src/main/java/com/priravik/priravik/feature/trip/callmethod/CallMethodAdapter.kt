/*
 * Shows the contact options for a trip: one row per supplied CallMethodResponse, then, only when
 * showContacts is set, a fixed chat row and a fixed feedback row. getItemCount and getItemViewType
 * work out which rows exist from showContacts and the size of methods, and onBindViewHolder fills
 * the shared item layout according to that type. Every row uses the same view holder, and each tap
 * is passed to the caller's CallMethodListener.
 */
package com.priravik.priravik.feature.trip.callmethod

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.model.ride.CallMethodResponse
import com.priravik.priravik.view.setVisible

class CallMethodAdapter(
    private val methods: List<CallMethodResponse>,
    private val callback: CallMethodListener,
    private val showContacts: Boolean
) : RecyclerView.Adapter<CallMethodAdapter.CallMethodViewHolder>() {

    /**
     * The view types only choose a branch in onBindViewHolder; all three share the
     * item_call_method layout and one holder class.
     */
    companion object {
        private const val METHOD_TYPE = 0
        private const val CHAT_TYPE = 1
        private const val FEEDBACK_TYPE = 2
    }

    override fun onBindViewHolder(holder: CallMethodViewHolder, position: Int) {
        when (getItemViewType(position)) {
            METHOD_TYPE -> {
                // Only reached for positions below methods.size, so this index is always in range.
                val method = methods[position]

                holder.itemView.setOnClickListener {
                    callback.onMethodSelected(method)
                }

                holder.methodIcon.setImageResource(method.iconResId)
                holder.methodName.text = method.name
                holder.methodDescription.text = method.description
                // Visibility follows whether the method has description text. The fixed rows below
                // set it back to visible because holders are reused between rows.
                holder.methodDescription.setVisible(!method.description.isNullOrBlank())
            }

            CHAT_TYPE -> {
                holder.itemView.setOnClickListener {
                    callback.onChat()
                }

                holder.methodIcon.setImageResource(R.drawable.ic_message_24dp)
                holder.methodName.setText(R.string.contact_chat_name)
                holder.methodDescription.setText(R.string.contact_chat_description)
                holder.methodDescription.setVisible(true)
            }

            FEEDBACK_TYPE -> {
                holder.itemView.setOnClickListener {
                    callback.onFeedback()
                }

                holder.methodIcon.setImageResource(R.drawable.ic_feedback_gray_24dp)
                holder.methodName.setText(R.string.contact_ticket_name)
                holder.methodDescription.setText(R.string.contact_ticket_description)
                holder.methodDescription.setVisible(true)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CallMethodViewHolder {
        return CallMethodViewHolder(View.inflate(parent.context, R.layout.item_call_method, null))
    }

    override fun getItemCount(): Int {
        // Two extra rows for chat and feedback; for example, 3 methods with contacts shown gives 5
        // rows.
        return if (showContacts) methods.size + 2 else methods.size
    }

    // With contacts shown, the chat row and then the feedback row follow the methods
    override fun getItemViewType(position: Int): Int {
        // With 3 methods and contacts shown, positions 0 to 2 are methods, 3 is chat and 4 is
        // feedback. With contacts hidden, every position is a method.
        return if (position == methods.size && showContacts) {
            CHAT_TYPE
        } else if (position > methods.size && showContacts) {
            FEEDBACK_TYPE
        } else {
            METHOD_TYPE
        }
    }

    class CallMethodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val methodIcon: ImageView = itemView.findViewById(R.id.method_icon)
        val methodName: TextView = itemView.findViewById(R.id.method_name)
        val methodDescription: TextView = itemView.findViewById(R.id.method_description)

        init {
            FontManager.setRegular(methodName, methodDescription)
        }
    }

    /**
     * The adapter only forwards row taps to this listener and never changes its own list.
     */
    interface CallMethodListener {
        fun onMethodSelected(method: CallMethodResponse)
        fun onChat()
        fun onFeedback()
    }
}
