/*
 * Two inverse lookup tables between ASCII digits and Persian digits. The converters use them, and
 * any character missing from a table passes through them unchanged.
 */
package com.priravik.priravik.utils

class CharDigitMaps {
    companion object {
        val latinToPersianMap = hashMapOf(
            '0' to '۰', '1' to '۱', '2' to '۲', '3' to '۳', '4' to '۴',
            '5' to '۵', '6' to '۶', '7' to '۷', '8' to '۸', '9' to '۹')
        val persianToLatinMap = hashMapOf(
            '۰' to '0', '۱' to '1', '۲' to '2', '۳' to '3', '۴' to '4',
            '۵' to '5', '۶' to '6', '۷' to '7', '۸' to '8', '۹' to '9')
    }
}
