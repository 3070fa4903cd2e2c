/*
 * Converts a Gregorian date into a Persian month and day. It counts days from a fixed epoch,
 * reduces the count to a day index inside the Persian year, and splits that index into month and
 * day. The Persian year is not kept.
 */
package ru.priravik.tools

import java.util.Calendar

/**
 * A date in the Persian (Solar Hijri, Jalali) calendar. [month] is 1-based: 1 is Farvardin.
 */
class PersianDateTime private constructor(val month: Int, val day: Int) {

    companion object {

        /**
         * Days of a common year that come before each Gregorian month, indexed by month - 1.
         * February's leap day comes from the leap-year terms instead.
         */
        private val DAYS_BEFORE_GREGORIAN_MONTH = intArrayOf(0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334)

        /**
         * Converts the Gregorian date of [calendar] (year, month and day of month as set in it).
         */
        @JvmStatic
        fun valueOf(calendar: Calendar): PersianDateTime {
            val gregorianYear = calendar.get(Calendar.YEAR)
            val gregorianMonth = calendar.get(Calendar.MONTH) + 1
            val gregorianDay = calendar.get(Calendar.DAY_OF_MONTH)

            // Days counted from a fixed epoch. The leap days of the current year count only once
            // February is over, hence the next year for dates from March on.
            val leapYear = if (gregorianMonth > 2) gregorianYear + 1 else gregorianYear
            var days = 355666 + 365 * gregorianYear + (leapYear + 3) / 4 - (leapYear + 99) / 100 +
                    (leapYear + 399) / 400 + gregorianDay + DAYS_BEFORE_GREGORIAN_MONTH[gregorianMonth - 1]

            // The Persian leap years repeat in 33-year cycles of 12053 days, within them in 4-year
            // groups of 1461 days.
            days %= 12053
            days %= 1461
            // In a 4-year group the first year has 366 days (indices 0 to 365). Later days lose
            // that extra day and become an index from 0 to 364 in their own year.
            if (days > 365) {
                days = (days - 1) % 365
            }

            // The first six months have 31 days, the next five 30, the last 29 (30 in leap years).
            return if (days < 186) {
                // Example: index 185 gives month 6, day 31. Index 186 takes the other branch and
                // gives month 7, day 1. Index 365 gives month 12, day 30.
                PersianDateTime(1 + days / 31, 1 + days % 31)
            } else {
                PersianDateTime(7 + (days - 186) / 30, 1 + (days - 186) % 30)
            }
        }
    }
}
