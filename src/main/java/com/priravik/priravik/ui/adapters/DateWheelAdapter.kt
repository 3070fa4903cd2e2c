/*
 * Supplies the labels for a wheel picker whose rows are consecutive days counted from a start
 * date. Row 0 shows the localized Today string, and row n shows the start date plus n days. The
 * date format is picked once at construction from the app's locale setting, with calendar-specific
 * formatters for some languages. getItem reuses a holder tagged on each row view.
 */
package com.priravik.priravik.ui.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.priravik.base.R
import com.priravik.priravik.utils.CalendarDateFormat
import com.priravik.priravik.utils.LocaleSettings
import com.priravik.priravik.utils.PersianDateFormat
import com.priravik.priravik.l.fonts.FontManager
import java.text.SimpleDateFormat
import java.util.Calendar
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter

class DateWheelAdapter(context: Context, minDate: Calendar, private val itemsCount: Int)
    : AbstractWheelTextAdapter(context, R.layout.time_day) {

    /**
     * Cloned so that later changes to the caller's Calendar do not shift the rows. getBaseDate
     * hands out clones for the same reason.
     */
    private val baseDate: Calendar = minDate.clone() as Calendar
    private var dateFormat: SimpleDateFormat? = null
    private var todayLabel: String? = null

    init {
        updateDateFormat()
    }

    /**
     * A null locale or any unlisted language falls to the day-first "d MMM" pattern.
     */
    private fun updateDateFormat() {
        todayLabel = context.getString(R.string.Today)
        val locale = LocaleSettings.getInstance().locale
        this.dateFormat =
            when (locale?.language) {
                "en", "mn", "ar" -> {
                    SimpleDateFormat("MMM d", LocaleSettings.getInstance().locale)
                }
                "zh" -> {
                    SimpleDateFormat("MMMd日", LocaleSettings.getInstance().locale)
                }
                "ka", "tg", "vi" -> {
                    CalendarDateFormat(getBaseDate(), context)
                }
                "fa" -> {
                    PersianDateFormat(getBaseDate(), context)
                }
                else -> {
                    SimpleDateFormat("d MMM", LocaleSettings.getInstance().locale)
                }
            }
        // The formatter uses baseDate's time zone, so the added days print as the same calendar
        // days that were computed.
        this.dateFormat!!.timeZone = baseDate.timeZone
    }

    fun getBaseDate() = baseDate.clone() as Calendar

    override fun getItem(index: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getItem(index, convertView, parent)
        // The holder is created once per view and stored under holder_tag, so recycled views skip
        // findViewById.
        var holder = view.getTag(R.attr.holder_tag)
        if (holder !is DayViewHolder) {
            holder = DayViewHolder(view.findViewById(R.id.MonthDay))
            view.setTag(R.attr.holder_tag, holder)
        }
        FontManager.setRegular(holder.dayView)
        holder.dayView.text = getItemText(index)
        return view
    }

    public override fun getItemText(index: Int): CharSequence? {
        // Adding to DAY_OF_YEAR rolls over months and years: day 30 of a 31-day month plus 3 gives
        // day 2 of the next month.
        val strDate = if (index == 0) {
            todayLabel ?: ""
        } else {
            val day = baseDate.clone() as Calendar
            day.add(Calendar.DAY_OF_YEAR, index)
            dateFormat?.format(day.time) ?: ""
        }
        return String.format("%s", strDate)
    }

    override fun getItemsCount() = itemsCount

    override fun notifyDataInvalidatedEvent() {
        super.notifyDataInvalidatedEvent()
    }

    inner class DayViewHolder(val dayView: TextView) {
    }
}
