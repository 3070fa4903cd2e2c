/*
 * Formats a date as a zero-padded day, a space and a short month name, both taken from the
 * PersianDateTime that valueOf builds from the formatter's calendar.
 */
package com.priravik.priravik.utils

import android.content.Context
import com.priravik.base.R
import ru.priravik.tools.PersianDateTime
import java.text.FieldPosition
import java.util.Calendar
import java.util.Date

class PersianDateFormat(calendar: Calendar, context: Context) : CalendarDateFormat2(calendar, context) {
    override fun format(date: Date, buffer: StringBuffer, fieldPos: FieldPosition): StringBuffer {
        calendar.time = date
        val pDate = PersianDateTime.valueOf(calendar)
        // The day is padded to two digits, so 5 becomes "05".
        val dayString = String.format("%02d", pDate.day)
        buffer.append(dayString)
        buffer.append(' ')
        val monthsFa = context.resources.getStringArray(R.array.months_short)
        // pDate.month is treated as 1-based, unlike Calendar.MONTH in CalendarDateFormat, so month
        // 1 reads index 0.
        buffer.append(monthsFa[pDate.month - 1])
        return buffer
    }
}
