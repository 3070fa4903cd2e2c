/*
 * A RecyclerView adapter that lists emergency phones as rows, optionally followed by one trailing
 * add row. Positions below items.size are phone rows; when showAddButton is set, position
 * items.size is the add row and the count grows by one. Taps on a row, its delete icon and the add
 * row all go to the Listener, and updateItems swaps both the list and the flag before redrawing.
 */
package com.priravik.priravik.emergency

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.model.EmergencyPhone

class EmergencyPhonesAdapter(items: List<EmergencyPhone>?,
                             private var showAddButton: Boolean,
                             private var phoneFormatter: PhoneFormatter,
                             private val listener: Listener) : RecyclerView.Adapter<EmergencyPhonesAdapter.BaseViewHolder>() {

    /**
     * A null list becomes empty, so with showAddButton set the adapter shows only the add row.
     */
    private var items: List<EmergencyPhone> = items ?: ArrayList()

    interface Listener {
        fun onDeleteClick(phone: EmergencyPhone)
        fun onAddClick()
        fun onItemClick(phone: EmergencyPhone)
    }

    open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class PhoneViewHolder(view: View) : BaseViewHolder(view) {
        val titleText: TextView = view.findViewById(R.id.phone_title)
        val subtitleText: TextView = view.findViewById(R.id.phone_subtitle)
        val deleteBtn: ImageView = view.findViewById(R.id.phone_delete)

        init {

            FontManager.setMedium(titleText)
            FontManager.setRegular(subtitleText)
        }
    }

    inner class AddPhoneViewHolder(view: View) : BaseViewHolder(view) {
        init {
            FontManager.setRegular(view.findViewById<TextView>(R.id.add_phone_title))
        }
    }


    /**
     * The add row's click handler is set once here because it carries no per-item data; unknown
     * view types fall back to a phone row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : BaseViewHolder = when (viewType) {
        VIEW_ITEM -> PhoneViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_emergency_phone, parent, false))
        VIEW_ADD_BUTTON -> AddPhoneViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_add_phone, parent, false)
                .apply { setOnClickListener { listener.onAddClick() } })
        else -> PhoneViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_emergency_phone, parent, false))
    }

    /**
     * Only phone rows are bound, since the add row has no data; handlers are set again on every
     * bind because a recycled holder may now show a different entity.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when(getItemViewType(position)){
            VIEW_ITEM -> {
                (holder as PhoneViewHolder).let {

                    val entity = items[position]

                    it.itemView.setOnClickListener { listener.onItemClick(entity) }
                    it.subtitleText.text = phoneFormatter.format(entity.phone)
                    it.titleText.text = entity.name

                    it.deleteBtn.setOnClickListener { listener.onDeleteClick(entity) }
                }
            }
        }
    }

    /**
     * For example, 3 phones with the add button give a count of 4, and position 3 is the add row.
     */
    override fun getItemCount(): Int = items.size + if(showAddButton) 1 else 0

    override fun getItemViewType(position: Int): Int =
        if (position == items.size && showAddButton) VIEW_ADD_BUTTON else VIEW_ITEM

    fun updateItems(items: List<EmergencyPhone>?, showAddButton: Boolean){
        this.items = items ?: ArrayList()
        this.showAddButton = showAddButton
        // Every row is rebound, with no per-item change animations.
        notifyDataSetChanged()
    }

    companion object{
        private const val VIEW_ITEM = 0
        private const val VIEW_ADD_BUTTON = 1
    }
}
