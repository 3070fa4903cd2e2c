/*
 * Shows a list of payment methods in a RecyclerView, with one row per entry and a blank
 * placeholder row for null entries. updateItems replaces the list and the selection together and
 * redraws everything. Each bind works out, for its row, the highlight, the icon by type label, a
 * title that may colour the balance, the description, an optional details button, a tap handler
 * and a long-press handler. Taps and the details button go to the Listener. A long press copies
 * the method's id to the clipboard.
 */
package com.priravik.priravik.ui.adapters

import android.annotation.TargetApi
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.view.ViewUtils
import ru.priravik.tools.ViewExtension

class PaymentMethodsAdapter(
    private val context: Context,
    private val newIcons: Boolean,
    private val listener: Listener,
    private var selectedMethod: PaymentMethod?
) : RecyclerView.Adapter<PaymentMethodsAdapter.MethodViewHolder>() {

    /**
     * Both the list and its entries may be null. getItemCount counts a null list as empty.
     */
    private var methods: List<PaymentMethod?>? = mutableListOf()

    private var detailsEnabled = true

    /**
     * Two methods count as the same row when their keys match. The key is the id, with null taken
     * as 0, plus the hash of typeLabel, and a hash of 0 is swapped for a fixed constant. Example:
     * id 5 with a label hashing to 100 gives key 105, and a null method gives -1.
     */
    private fun methodKey(method: PaymentMethod?): Int {
        if (method == null) return -1
        val id = (method.id ?: 0)
        val type = method.typeLabel.hashCode().let { if (it == 0) 2092883 else it }
        return id + type
    }

    override fun onBindViewHolder(holder: MethodViewHolder, position: Int) {
        val method = methods?.get(position)
        // Holders are reused, so a null entry must clear every field and listener a previous bind
        // may have set.
        if (method == null) {
            ViewExtension.setBackground(holder.itemView, null)
            holder.icon?.setImageResource(R.drawable.ic_account_new)
            holder.title?.text = ""
            holder.subtitle?.text = ""
            holder.itemView.setOnClickListener(null)
            holder.itemView.setOnLongClickListener(null)
            ViewUtils.hide(holder.info)
            holder.info?.setOnClickListener(null)
            return
        }

        // Бэкграунд
        if (selectedMethod == null && position == 0) {
            ViewExtension.setBackground(holder.itemView, ContextCompat.getDrawable(context, R.drawable.selector))
        } else if (selectedMethod != null && methodKey(selectedMethod) == methodKey(method)) {
            ViewExtension.setBackground(holder.itemView, ContextCompat.getDrawable(context, R.drawable.selector))
        } else {
            ViewExtension.setBackground(holder.itemView, null)
        }

        // Иконка
        val iconResId = when {
            method.typeLabel == "Sberbank" -> if (newIcons) R.drawable.ic_card_sber_new else R.drawable.ic_card_sber
            method.typeLabel == "GooglePay" -> R.drawable.ic_google_pay_mark
            method.typeLabel == "Card" -> if (newIcons) R.drawable.ic_card_new else R.drawable.ic_card
            method.typeLabel == "Cash" -> if (newIcons) R.drawable.ic_cash_new else R.drawable.ic_cash
            method.typeLabel == "Account" && method.current == false -> if (newIcons) R.drawable.ic_account_corp_new else R.drawable.ic_account
            else ->
                if (newIcons) R.drawable.ic_account_new else R.drawable.ic_account
        }
        holder.icon?.setImageResource(iconResId)

        // Заголовок
        val card = method.activeCard
        val balanceString = method.balanceString
        // Both the card and the balance go in the title only when the balance text is non-empty
        // and the balance is not 0.0. The balance text is then found in the formatted title and
        // coloured green if active == true, red otherwise.
        if (!balanceString.isNullOrEmpty() && method.balance != 0.0 && card != null) {
            holder.title?.setText(String.format(context.getString(R.string.account_and_card_title), method.balanceString, card.maskedPan), TextView.BufferType.SPANNABLE)
            val s = holder.title?.text as? Spannable
            // indexOf returns the first place the balance text appears in the formatted title.
            val balanceStringStartIndex = s.toString().indexOf(balanceString)
            val balanceStringEndIndex = balanceStringStartIndex+balanceString.length
            var color = ContextCompat.getColor(context, R.color.RedColor)
            if (method.active == true)
                color = ContextCompat.getColor(context, R.color.GreenColor)
            s?.setSpan(ForegroundColorSpan(color), balanceStringStartIndex, balanceStringEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else if (card != null) {
            holder.title?.text = card.maskedPan
        } else {
            // Without a card, a balance is shown even when its value is 0.0. When there is no
            // balance text either, the method's name is used.
            if (!balanceString.isNullOrEmpty()) {
                holder.title?.setText(String.format(context.getString(R.string.account_title), method.balanceString), TextView.BufferType.SPANNABLE)
                val s = holder.title?.text as? Spannable
                val balanceStringStartIndex = s.toString().indexOf(balanceString)
                val balanceStringEndIndex = balanceStringStartIndex+balanceString.length
                var color = ContextCompat.getColor(context, R.color.RedColor)
                if (method.active == true)
                    color = ContextCompat.getColor(context, R.color.GreenColor)
                s?.setSpan(ForegroundColorSpan(color), balanceStringStartIndex, balanceStringEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                holder.title?.text = method.name
            }
        }

        // Справка
        if (!method.description.isNullOrEmpty()) {
            ViewUtils.show(holder.subtitle)
            holder.subtitle?.text = method.description
        } else {
            ViewUtils.hide(holder.subtitle)
            holder.subtitle?.text = ""
        }

        // Детали
        holder.info?.contentDescription = context.getString(R.string.PaymentAccountDetails)
        // The details button shows only for owned cards while details are enabled, and it calls
        // onDetailsClick.
        if (detailsEnabled && method.isOwnedCard) {
            ViewUtils.show(holder.info)
            holder.info?.setOnClickListener(MethodClickListener(method))
        } else {
            ViewUtils.hide(holder.info)
            holder.info?.setOnClickListener(null)
        }

        // Активация метода
        if (method.active == true) {
            holder.itemView.setOnClickListener {
                listener.onMethodClick(method)
            }
        } else {
            holder.itemView.setOnClickListener(null)
        }

        // Копирование идентификатора метода
        if (method.id != 0) {
            holder.itemView.setOnLongClickListener(MethodLongClickListener(method))
        } else {
            holder.itemView.setOnLongClickListener(null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MethodViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_method,
            parent,
            false
        )
        return MethodViewHolder(view)
    }

    /**
     * Swaps in the new list and selection and then redraws every row, with no diffing.
     */
    fun updateItems(methods: List<PaymentMethod?>?, selectedMethod: PaymentMethod?) {
        this.methods = methods
        this.selectedMethod = selectedMethod
        notifyDataSetChanged()
    }

    /**
     * The flag is read in each bind, so the full refresh shows or hides every row's details
     * button.
     */
    fun setDetailsEnabled(enabled: Boolean) {
        detailsEnabled = enabled
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return methods?.size ?: 0
    }

    interface Listener {
        fun onMethodClick(method: PaymentMethod)
        fun onDetailsClick(method: PaymentMethod)
    }

    /**
     * The casts use as?, so a view missing from the layout becomes null, and every use in the bind
     * is null-safe.
     */
    class MethodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon = itemView.findViewById<View>(R.id.method_icon) as? ImageView
        val title = itemView.findViewById<View>(R.id.method_title) as? TextView
        val subtitle = itemView.findViewById<View>(R.id.method_subtitle) as? TextView
        val info = itemView.findViewById<View>(R.id.method_info) as? ImageView

        init {
            FontManager.setRegular(title, subtitle)
        }
    }

    private inner class MethodClickListener internal constructor(private val method: PaymentMethod) :
        View.OnClickListener {
        override fun onClick(v: View) {
            listener.onDetailsClick(method)
        }
    }

    private inner class MethodLongClickListener constructor(private val method: PaymentMethod) : View.OnLongClickListener {
        @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
        override fun onLongClick(v: View?): Boolean {
            // Any error while copying or showing the toast is only printed. Returning true
            // consumes the long press, so no tap follows it.
            try {
                val clipboard: ClipboardManager? =
                    context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                var clip = ClipData.newPlainText("Payment method", method.id.toString())
                clipboard?.setPrimaryClip(clip)

                Toast.makeText(context, context.getString(R.string.payment_method_copied),
                    Toast.LENGTH_SHORT).show()
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
            return true
        }
    }
}
