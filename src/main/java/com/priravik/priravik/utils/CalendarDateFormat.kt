/*
 * Formats a date as the unpadded day of month, a space and a short month name from the
 * months_short array, using the formatter's own calendar.
 */
package com.priravik.priravik.utils

import android.content.Context
import com.priravik.base.R
import java.text.FieldPosition
import java.util.Calendar
import java.util.Date

class CalendarDateFormat(calendar: Calendar, context: Context) : CalendarDateFormat2(calendar, context) {
    override fun format(date: Date, buffer: StringBuffer, fieldPos: FieldPosition): StringBuffer {
        calendar.time = date
        buffer.append(calendar[Calendar.DAY_OF_MONTH])
        buffer.append(' ')
        val monthsRus = context.resources.getStringArray(R.array.months_short)
        // Calendar.MONTH is zero-based, so it indexes the array directly: March gives index 2. The
        // array needs twelve entries.
        buffer.append(monthsRus[calendar[Calendar.MONTH]])
        return buffer
    }
}
