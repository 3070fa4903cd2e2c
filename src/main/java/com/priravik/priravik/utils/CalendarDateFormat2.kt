package com.priravik.priravik.utils

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Subclasses overwrite the calendar's time on every format call, so formatting changes shared
 * state.
 */
open class CalendarDateFormat2(calend: Calendar, context: Context) : SimpleDateFormat() {
    init {
        // The formatter's own calendar (DateFormat.calendar) is the one the subclasses format with
        calendar = calend
    }

    protected val context: Context = context
}
