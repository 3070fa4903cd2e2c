/*
 * Converts HTML to styled text, joins optional strings and measures how far apart two strings are.
 * The vararg join only wraps its arguments in a list and passes them to the Iterable version.
 */
package ru.priravik.tools

import android.text.Spanned
import androidx.core.text.HtmlCompat

object StringExtension {

    @JvmStatic
    fun fromHtml(html: String): Spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)

    /**
     * Joins the parts with [separator], skipping null and empty ones.
     */
    fun joinIgnoreIfEmpty(separator: String, vararg parts: String?): String =
        joinIgnoreIfEmpty(separator, parts.asList())

    /**
     * Example: separator ", " with parts "a", null, "" and "b" gives "a, b". If every part is null
     * or empty, the result is an empty string.
     */
    fun joinIgnoreIfEmpty(separator: String, parts: Iterable<String?>): String =
        parts.filterNot { it.isNullOrEmpty() }.joinToString(separator)

    /**
     * Levenshtein distance: the least number of single-character insertions, deletions and
     * substitutions that turn [first] into [second].
     */
    fun distance(first: String, second: String): Int {
        // Row i holds the cost of turning the first i characters of first into each prefix of
        // second; row 0 is the cost of j insertions. Only two rows exist, swapped each pass, so
        // memory depends only on second's length.
        var previous = IntArray(second.length + 1) { it }
        var current = IntArray(second.length + 1)
        for (i in 1..first.length) {
            current[0] = i
            for (j in 1..second.length) {
                val cost = if (first[i - 1] == second[j - 1]) 0 else 1
                current[j] = minOf(current[j - 1] + 1, previous[j] + 1, previous[j - 1] + cost)
            }
            val swap = previous
            previous = current
            current = swap
        }
        // After the last swap the final row is in previous. An empty first skips the loop, so the
        // result is second.length.
        return previous[second.length]
    }
}
