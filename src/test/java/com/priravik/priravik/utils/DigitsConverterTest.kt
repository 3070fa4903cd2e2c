/*
 * Checks the digit converters in both directions on a phone number, where only the digits change
 * and spaces, dashes and the plus stay. Also checks how blank and null input are handled.
 */
package com.priravik.priravik.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Phone numbers and prices typed with Persian digits are sent to the server with Latin ones
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DigitsConverterTest {

    @Test
    fun persianDigitsBecomeLatinAndBack() {
        assertEquals("+98 912 345-67-80", "+۹۸ ۹۱۲ ۳۴۵-۶۷-۸۰".toLatinDigits())
        assertEquals("+۹۸ ۹۱۲ ۳۴۵-۶۷-۸۰", "+98 912 345-67-80".toPersianDigits().toString())
    }

    @Test
    fun blankInputIsKeptByPersianButConvertedByLatin() {
        val blank = "  "
        // For blank input, toPersianDigits returns the very same object, while toLatinDigits only
        // has to return an equal string.
        assertSame(blank, blank.toPersianDigits())
        assertEquals("  ", blank.toLatinDigits())
        assertEquals(null, (null as CharSequence?).toLatinDigits())
    }
}
