/*
 * Decimal formatting in the app locale and inclusive range checks where a null bound means
 * unbounded.
 */
package com.priravik.priravik.view

import com.priravik.priravik.utils.LocaleSettings
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

fun formatDecimal(value: Double): String {
    return try {
        // At most two fraction digits, trailing zeros dropped: 3.10 gives 3.1, 2.0 gives 2, and
        // with grouping off 12345.678 gives 12345.68.
        with (DecimalFormat("#.##")) {
            decimalFormatSymbols = DecimalFormatSymbols(LocaleSettings.getInstance().locale).apply {
                    minusSign = '\u2212'
                }
            isGroupingUsed = false
            format(value)
        }
    } catch (e: Throwable) {
        ""
    }
}

fun isFloatInRange(value :Float, min :Float?, max :Float?) : Boolean {
    // A null min becomes the lowest float, so isFloatInRange(-5f, null, 0f) is true.
    val lower = min ?: -Float.MAX_VALUE
    val upper = max ?: Float.MAX_VALUE
    return value >= lower && value <= upper
}

fun isIntInRange(value :Int, min :Int?, max :Int?) : Boolean {
    val lower = min ?: Int.MIN_VALUE
    val upper = max ?: Int.MAX_VALUE
    return value >= lower && value <= upper
}

// Any non-null value, false included, maps to 1.
fun Boolean?.booleanToInt() = if (this == null) 0 else 1
