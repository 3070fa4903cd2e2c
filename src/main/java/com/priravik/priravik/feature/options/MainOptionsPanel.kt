/*
 * A vertical list of option rows built by ExtraOptionsHelper, which reports edits back through
 * this panel as its Callback. setOptions keeps the list, and update rebuilds every row for an
 * order. An edit writes the new value into the OptionItem itself and then tells the listener.
 */
package com.priravik.priravik.feature.options

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.model.OrderStatus
import com.priravik.priravik.model.VisibilityState
import com.priravik.priravik.view.ViewUtils

/**
 * The options placed on the order screen itself, one row per option, shown for the given order.
 */
class MainOptionsPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ExtraOptionsHelper.Callback {

    interface OnOptionChangedListener {
        fun onOptionChanged(option: OptionItem)
    }

    private var listener: OnOptionChangedListener? = null

    private var options: List<OptionItem>? = null

    init {
        orientation = VERTICAL
    }

    fun setOptionChangedListener(listener: OnOptionChangedListener?) {
        this.listener = listener
    }

    fun setOptions(options: List<OptionItem>?, order: OrderStatus?) {
        this.options = options
        update(order)
    }

    /**
     * Rebuilds the rows, since which options are visible or disabled depends on the order.
     */
    fun update(order: OrderStatus?) {
        // Removing the old rows first keeps them from piling up across repeated updates.
        removeAllViews()
        val helper = ExtraOptionsHelper(context, LayoutInflater.from(context), this)
        options?.forEach { option ->
            val row = when (option.getVisibilityFor(order)) {
                VisibilityState.DISABLED -> {
                    // Disabled options lose any earlier value. The item in the caller's list
                    // changes too, since options holds the same objects.
                    option.value = ""
                    helper.createView(this, option, true, true)
                }
                VisibilityState.HIDDEN -> {
                    option.value = ""
                    // Hidden options still get a row, which is only hidden from view, and their
                    // value is cleared as well.
                    helper.createView(this, option, false, true).also { ViewUtils.hide(it) }
                }
                else -> helper.createView(this, option, false, true)
            }
            addView(row)
        }
        ExtraOptionsHelper.hideLastDivider(this)
        // The panel hides when options is null or every option is hidden. Disabled options count
        // as visible.
        ViewUtils.setVisible(this, options?.any { it.getVisibilityFor(order) != VisibilityState.HIDDEN } == true)
    }

    override fun onOptionChanged(item: OptionItem, value: String?) {
        // The item is updated before the listener runs, so the listener reads the new value.
        item.value = value
        listener?.onOptionChanged(item)
    }
}
