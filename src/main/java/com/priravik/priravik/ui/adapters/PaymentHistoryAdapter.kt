/*
 * Recycler adapter for a bonus payment history. It keeps its own list of BonusSpending entries,
 * seeded from the constructor and extended by addItems. Each row shows a description, a real sum
 * and a bonus sum; either sum is hidden when it is empty. A visible sum turns green when the entry
 * isn't spending; otherwise it is reset to TextViewStyle with the regular font.
 */
package com.priravik.priravik.ui.adapters

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.model.BonusSpending
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.view.ViewUtils

class PaymentHistoryAdapter(private val context: Context, list: List<BonusSpending>?) : RecyclerView.Adapter<PaymentHistoryAdapter.PaymentHistoryViewHolder>() {
    /**
     * Elements may be null. A null entry binds a null title and hides both sums, because each sum
     * check sees null.
     */
    private val items: MutableList<BonusSpending?> = ArrayList()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentHistoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_payment_history, parent, false)
        return PaymentHistoryViewHolder(view)
    }

    fun addItems(list: List<BonusSpending>?) {
        if (list != null) {
            items.addAll(list)
        }
        // Notifies even when the list is null, and rebinds every row rather than only the appended
        // range.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: PaymentHistoryViewHolder, position: Int) {
        val item = items[position]
        holder.titleView?.text = item?.description
        if (item?.sum.isNullOrEmpty()) {
            holder.realSumView?.text = ""
            ViewUtils.hide(holder.realSumView)
        } else {
            holder.realSumView?.text = item?.sum
            ViewUtils.show(holder.realSumView)
            // Both branches must set the appearance because holders are recycled; otherwise green
            // left over from an earlier income row would stay on a spending row.
            if (item != null && !item.spending) {
                holder.realSumView?.setTextColor(ContextCompat.getColor(context, R.color.GreenColor))
            } else {
                // The setTextAppearance(int) overload exists from API 23; older devices need the
                // Context overload.
                if (Build.VERSION.SDK_INT >= 23) {
                    holder.realSumView?.setTextAppearance(R.style.TextViewStyle)
                } else {
                    holder.realSumView?.setTextAppearance(context, R.style.TextViewStyle)
                }
                // A text appearance can carry its own typeface, so the regular font is applied
                // again afterwards.
                FontManager.setRegular(holder.realSumView)
            }
        }
        if (item?.bonusSum.isNullOrEmpty()) {
            holder.premialSumView?.text = ""
            ViewUtils.hide(holder.premialSumView)
        } else {
            // The BufferType.SPANNABLE buffer keeps the styled text built by htmlWithPremiumIcon
            // as a Spannable.
            holder.premialSumView?.setText(AppUtils.htmlWithPremiumIcon(context, item?.bonusSum ?: "", 24), TextView.BufferType.SPANNABLE)
            ViewUtils.show(holder.premialSumView)
            if (item != null && !item.spending) {
                holder.premialSumView?.setTextColor(ContextCompat.getColor(context, R.color.GreenColor))
            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    holder.premialSumView?.setTextAppearance(R.style.TextViewStyle)
                } else {
                    holder.premialSumView?.setTextAppearance(context, R.style.TextViewStyle)
                }
                FontManager.setRegular(holder.premialSumView)
            }
        }
    }

    inner class PaymentHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Ids are looked up once per holder, and any of them may be null, hence the safe calls
         * throughout binding.
         */
        val titleView: TextView? = itemView.findViewById(R.id.history_title)
        val realSumView: TextView? = itemView.findViewById(R.id.history_real_sum)
        val premialSumView: TextView? = itemView.findViewById(R.id.history_premial_sum)

        init {
            FontManager.setMedium(titleView)
            FontManager.setRegular(realSumView, premialSumView)
        }
    }

    /**
     * Declared after items, so it runs once the list exists; no notification is sent during
     * construction.
     */
    init {
        if (list != null) {
            items.addAll(list)
        }
    }
}
