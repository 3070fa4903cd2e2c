/*
 * Wheel adapter for hours: item i shows minValue + i as two digits, and the count runs from
 * minValue through maxValue inclusive. setRange and setRangeFromCalendar change the bounds without
 * notifying the wheel; notifyDataInvalidatedEvent is public so outside code can trigger the
 * redraw.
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

class HourWheelAdapter(context: Context, private var minValue: Int, private var maxValue: Int) : AbstractWheelTextAdapter(context, R.layout.time_number) {
    fun getMinValue(): Int {
        return minValue
    }

    fun setRange(minValue: Int, maxValue: Int) {
        this.minValue = minValue
        this.maxValue = maxValue
    }

    fun setRangeFromCalendar(calendar: Calendar, maxValue: Int) {
        // Uses the 24-hour field, so at 14:xx with a max of 23 the wheel shows 14 to 23, ten
        // items.
        setRange(calendar[Calendar.HOUR_OF_DAY], maxValue)
    }

    override fun getItem(index: Int, convertView: View?, parent: ViewGroup): View {
        val itemView = super.getItem(index, convertView, parent)
        val textView = itemView.findViewById<View>(R.id.text) as TextView
        FontManager.setRegular(textView)
        textView.text = getItemText(index)
        return itemView
    }

    public override fun getItemText(index: Int): CharSequence {
        // With minValue 9, index 0 gives "09".
        return String.format("%02d", minValue + index)
    }

    override fun getItemsCount(): Int {
        // Inclusive count: a range of 9 to 23 yields 15 items.
        return maxValue - minValue + 1
    }

    public override fun notifyDataInvalidatedEvent() {
        super.notifyDataInvalidatedEvent()
    }

}
