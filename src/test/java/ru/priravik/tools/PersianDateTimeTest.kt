/*
 * Checks PersianDateTime.valueOf on known Gregorian dates, comparing only the month and day it
 * returns.
 */
package ru.priravik.tools

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar

// Dates shown in Farsi go through this conversion (Persian calendar month and day)
class PersianDateTimeTest {

    private fun persian(year: Int, month: Int, day: Int): Pair<Int, Int> {
        // clear() wipes the current time and all fields, so only the given date is set; Calendar
        // months start at zero, hence month - 1.
        val calendar = Calendar.getInstance().apply { clear(); set(year, month - 1, day) }
        return PersianDateTime.valueOf(calendar).let { it.month to it.day }
    }

    @Test
    fun gregorianDatesBecomePersianMonthAndDay() {
        assertEquals(1 to 1, persian(2021, 3, 21))     // Nowruz 1400
        assertEquals(12 to 30, persian(2021, 3, 20))   // last day of the leap year 1399
        assertEquals(6 to 31, persian(2020, 9, 21))    // the first six months have 31 days
        assertEquals(7 to 1, persian(2020, 9, 22))
        assertEquals(9 to 28, persian(2020, 12, 18))
    }
}
