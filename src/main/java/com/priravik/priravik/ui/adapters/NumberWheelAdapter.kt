/*
 * Wheel adapter for a plain integer range: index i shows minValue + i without padding, and the
 * count covers minValue through maxValue inclusive. The label is written directly in getItem, and
 * getItemText returns an empty string. setRange changes the bounds silently, and
 * notifyDataInvalidatedEvent is public so other code can request a refresh.
 */
package com.priravik.priravik.ui.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.priravik.base.R
import com.priravik.priravik.l.fonts.FontManager
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter

class NumberWheelAdapter(context: Context, private var minValue: Int, private var maxValue: Int) : AbstractWheelTextAdapter(context, R.layout.time_number) {
    fun setRange(minValue: Int, maxValue: Int) {
        this.minValue = minValue
        this.maxValue = maxValue
    }

    override fun getItem(index: Int, convertView: View?, parent: ViewGroup): View {
        val itemView = super.getItem(index, convertView, parent)
        val textView = itemView.findViewById<View>(R.id.text) as TextView
        FontManager.setRegular(textView)
        // For a range of 1 to 10, index 3 shows "4".
        textView.text = String.format("%d", minValue + index)
        return itemView
    }

    override fun getItemsCount(): Int {
        return maxValue - minValue + 1
    }

    override fun getItemText(index: Int): CharSequence {
        return ""
    }

    public override fun notifyDataInvalidatedEvent() {
        super.notifyDataInvalidatedEvent()
    }

}
