/*
 * Wheel adapter for minutes in fixed steps: the bounds are stored as step counts rather than
 * minutes. Each item shows its step count times step as two digits. The constructor's minute
 * bounds go through the same setRange conversion as later calls.
 */
package com.priravik.priravik.ui.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.priravik.base.R
import com.priravik.priravik.l.fonts.FontManager
import java.util.Calendar
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter

class MinuteWheelAdapter(context: Context, minValue: Int, maxValue: Int, private val step: Int) : AbstractWheelTextAdapter(context, R.layout.time_number) {
    private var minValue = 0
    private var maxValue = 0
    /**
     * Returns a step count, not a minute; multiply by step to get the minute.
     */
    fun getMinValue(): Int {
        return minValue
    }

    fun setRange(minValue: Int, maxValue: Int) {
        // Integer division rounds down. With step 5, setRange(37, 55) stores 7 and 11, which gives
        // five items: 35, 40, 45, 50 and 55. A step of zero throws ArithmeticException.
        this.minValue = minValue / step
        this.maxValue = maxValue / step
    }

    fun setRangeFromCalendar(calendar: Calendar, maxValue: Int) {
        setRange(calendar[Calendar.MINUTE], maxValue)
    }

    override fun getItem(index: Int, convertView: View?, parent: ViewGroup): View {
        val itemView = super.getItem(index, convertView, parent)
        val textView = itemView.findViewById<View>(R.id.text) as TextView
        FontManager.setRegular(textView)
        textView.text = getItemText(index)
        return itemView
    }

    public override fun getItemText(index: Int): CharSequence {
        return String.format("%02d", (minValue + index) * step)
    }

    override fun getItemsCount(): Int {
        return maxValue - minValue + 1
    }

    public override fun notifyDataInvalidatedEvent() {
        super.notifyDataInvalidatedEvent()
    }

    /**
     * Runs after the zero initializers above, so they don't overwrite the converted bounds.
     */
    init {
        setRange(minValue, maxValue)
    }
}
