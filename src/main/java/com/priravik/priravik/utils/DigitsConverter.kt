/*
 * Character-by-character conversion between Latin and Persian digits through the CharDigitMaps
 * tables, leaving every other character as it is.
 */
package com.priravik.priravik.utils

fun CharSequence?.toPersianDigits(): CharSequence? {
    // Null or blank input is returned as the same object. Otherwise a new StringBuilder is
    // returned, e.g. "12a" becomes "۱۲a".
    if (this.isNullOrBlank()) return this
    val stringBuilder = StringBuilder()
    for (i in indices) {
        val ch = this[i]
        var newString = CharDigitMaps.latinToPersianMap[ch]
        if (newString == null) newString = ch
        stringBuilder.append(newString)
    }
    return stringBuilder
}

fun CharSequence?.toLatinDigits(): String? {
    // Unlike toPersianDigits, blank input is still copied, and the result is always a new String.
    if (this == null) return null
    val stringBuilder = StringBuilder()
    for (i in this.indices) {
        val ch = this[i]
        var newString = CharDigitMaps.persianToLatinMap[ch]
        if (newString == null) newString = ch
        stringBuilder.append(newString)
    }
    return stringBuilder.toString()
}
