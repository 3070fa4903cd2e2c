/*
 * Shows order payments in a RecyclerView, one row per payment with optional price and description
 * text. setPayments diffs the old list against the new one and dispatches fine-grained updates.
 * Changing the highlight color rebinds every row.
 */
package com.priravik.priravik.order.payment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.model.OrderPayment
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.view.ViewUtils

class PaymentsAdapter(private var payments: List<OrderPayment>): RecyclerView.Adapter<PaymentsAdapter.PaymentViewHolder>() {

    /**
     * When null, binding applies no color, so rows keep whatever text color their views already
     * have.
     */
    private var highlightColor: Int? = null

    fun setHighlightColor(color: Int?) {
        highlightColor = color
        // Rebinds every row, since the color is applied only in onBindViewHolder.
        notifyDataSetChanged()
    }

    fun setPayments(payments: List<OrderPayment>) {
        // switching between an empty and a non-empty list redraws everything
        val updateAll = itemCount == 0 && payments.isNotEmpty() ||
                itemCount != 0 && payments.isEmpty()
        // The diff must be computed against the old list before the field is replaced.
        val diffUtil = PaymentDiffCallback(this.payments, payments)
        val diffResult = DiffUtil.calculateDiff(diffUtil)
        // Stores a copy so later changes to the caller's list cannot drift from what the diff
        // dispatched.
        this.payments = payments.toList()
        diffResult.dispatchUpdatesTo(this)
        // For example, going from 0 to 3 payments runs both the diff inserts and a full refresh.
        if (updateAll) {
            notifyDataSetChanged()
        }
    }

    override fun getItemCount() = payments.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.order_payment_item, parent, false)
        return PaymentViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: PaymentViewHolder, position: Int) {
        val payment = payments[position]

        val price = payment.price
        // A price of zero or less hides the price view entirely rather than showing it.
        if (price > 0) {
            ViewUtils.show(holder.priceView)
            holder.priceView.text = payment.priceString
        } else {
            ViewUtils.hide(holder.priceView)
        }

        val description = payment.description
        if (description.isNullOrBlank()) {
            holder.descriptionView.text = ""
            ViewUtils.hide(holder.descriptionView)
        } else {
            holder.descriptionView.text = payment.description
            ViewUtils.show(holder.descriptionView)
        }

        // Both texts share the highlight color when one is set.
        highlightColor?.let {
            holder.priceView.setTextColor(it)
            holder.descriptionView.setTextColor(it)
        }
    }

    class PaymentDiffCallback(private val oldItems: List<OrderPayment>,
                              private val newItems: List<OrderPayment>): DiffUtil.Callback() {

        /**
         * Plain equality serves as identity here, so an edited payment shows up as a removal plus
         * an insertion rather than a change.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }

        override fun getNewListSize() = newItems.size
        override fun getOldListSize() = oldItems.size
    }

    /**
     * Views are looked up and fonts applied once, when the holder is created, not on every bind.
     */
    class PaymentViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val priceView = itemView.findViewById<TextView>(R.id.Price)
        val descriptionView = itemView.findViewById<TextView>(R.id.Description)

        init {
            FontManager.applyFontRecursive(priceView)
            FontManager.setRegular(descriptionView)
        }
    }
}
