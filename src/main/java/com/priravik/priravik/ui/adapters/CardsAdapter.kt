/*
 * Shows bank cards in a RecyclerView, each with an active checkbox and a delete button, plus an
 * optional trailing row for adding a card. The list keeps the cards in order, with a null at the
 * end when adding is enabled; the view type, the bind and the add row's click check all rely on
 * that null. updateCards rebuilds the list and either diffs it against the old one by bindingId or
 * redraws it whole. While locked, no tap reports anything to the listener.
 */
package com.priravik.priravik.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.model.BankCard
import com.priravik.priravik.ui.widgets.CustomProgressBar
import com.priravik.priravik.view.ViewUtils

class CardsAdapter(cards: List<BankCard>?, private var addCardEnabled: Boolean, private val listener: CardActionsListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // A trailing null entry stands for the "add card" row
    private val cards = ArrayList<BankCard?>()

    /**
     * Each click handler checks this at the moment of the tap, so setLocked takes effect on rows
     * that are already bound.
     */
    private var locked = false

    init {
        if (cards != null) {
            this.cards.addAll(cards)
        }
        if (addCardEnabled) {
            this.cards.add(null)
        }
    }
    interface CardActionsListener {
        fun onAddCardClick()
        fun onCardDelete(card: BankCard)
        fun onCardChecked(bindingId: Long, checked: Boolean)
    }

    fun setLocked(locked: Boolean) {
        this.locked = locked
    }

    /**
     * The add-row null is appended to the passed list itself, so a mutable list from the caller
     * gains that entry.
     */
    fun updateCards(newCards: MutableList<BankCard?>?) {
        val cards = newCards ?: ArrayList()
        if (addCardEnabled) {
            cards.add(null)
        }
        // A list that is empty or holds only the add row is swapped in whole, as is any list
        // replacing an empty one. For example, zero cards with adding enabled gives [null] and
        // takes this path.
        if (cards.isEmpty() || addCardEnabled && cards.size == 1) {
            this.cards.clear()
            this.cards.addAll(cards)
            notifyDataSetChanged()
        } else {
            if (this.cards.isNotEmpty()) {
                // The diff must be computed before the list is cleared, because the callback reads
                // this.cards as the old list. With detectMoves false, a reordered card is
                // dispatched as a removal plus an insert.
                val diff = DiffUtil.calculateDiff(BankCardDiffCallback(this.cards, cards), false)
                this.cards.clear()
                this.cards.addAll(cards)
                diff.dispatchUpdatesTo(this)
            } else {
                this.cards.clear()
                this.cards.addAll(cards)
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return cards.size
    }

    override fun getItemViewType(position: Int): Int {
        // A null entry is the add row (type 1), and every card is type 0.
        return if (cards[position] == null) {
            1
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The add row binds nothing here; its click handler is set when the row is created.
        cards[position]?.let { card ->
            val viewHolder = holder as CardViewHolder
            with(viewHolder) {
                ViewUtils.show(cardCheck)
                ViewUtils.invisible(loader)
                itemView.setOnClickListener {
                    if (!locked) {
                        // toggle() fires the checked-change listener below, so a tap on the row
                        // goes through the same path as a tap on the box.
                        cardCheck.toggle()
                    }
                }
                // The old listener is removed before isChecked is set, so restoring the state of a
                // reused row does not fire onCardChecked.
                cardCheck.setOnCheckedChangeListener(null)
                cardCheck.isChecked = card.isActive
                cardCheck.setOnCheckedChangeListener { _, isChecked ->
                    if (!locked) {
                        // The checkbox is swapped for the loader until the next bind of this row,
                        // which shows the checkbox and hides the loader again.
                        ViewUtils.invisible(cardCheck)
                        ViewUtils.show(loader)
                        listener.onCardChecked(card.bindingId, isChecked)
                    }
                }
                title.text = card.maskedPan
                subtitle.text = card.name
                deleteButton.setOnClickListener {
                    if (!locked) {
                        listener.onCardDelete(card)
                    }
                }
            }
        }
    }

    private inner class BankCardDiffCallback(private val oldCards: List<BankCard?>, private val newCards: List<BankCard?>) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldCards.size

        override fun getNewListSize(): Int = newCards.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldCard = oldCards[oldItemPosition]
            val newCard = newCards[newItemPosition]
            // Cards match by bindingId, and the add row matches only the other list's add row.
            return (oldCard == null && newCard == null) || (oldCard != null && newCard != null && oldCard.bindingId == newCard.bindingId)
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldCard = oldCards[oldItemPosition]
            val newCard = newCards[newItemPosition]
            // Contents are compared with ==, so what counts as changed depends on BankCard's
            // equals.
            return (oldCard == null && newCard == null) || (oldCard != null && oldCard == newCard)
        }

        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            // With no payload, a changed card is rebound in full.
            return null
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bank_card, parent, false)
                CardViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_add_bank_card, parent, false)
                val viewHolder = AddCardViewHolder(view)
                view.setOnClickListener {
                    val pos = viewHolder.bindingAdapterPosition
                    // Reacts only when the tapped row is still the last one and still holds the
                    // add-row null.
                    if (cards.size - 1 == pos && cards[pos] == null) {
                        listener.onAddCardClick()
                    }
                }
                viewHolder
            }
        }
    }

    inner class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val loader: CustomProgressBar = itemView.findViewById(R.id.loader)
        val cardCheck: CheckBox = itemView.findViewById(R.id.card_check)
        val title: TextView = itemView.findViewById(R.id.card_title)
        val subtitle: TextView = itemView.findViewById(R.id.card_subtitle)
        val deleteButton: ImageView = itemView.findViewById(R.id.card_delete)

        init {
            FontManager.setBold(title)
            FontManager.setRegular(subtitle)
        }
    }

    inner class AddCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.add_card_title)

        init {
            FontManager.setRegular(titleView)
        }
    }
}
