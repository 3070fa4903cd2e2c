/*
 * Converts an HTML string to plain text, returning null for null and picking the fromHtml overload
 * by API level.
 */
package com.priravik.priravik.view

import android.os.Build
import android.text.Html

fun String?.stripHtml() : String? {
    return when {
        this == null -> null
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY).toString()
        else -> Html.fromHtml(this).toString()
    }
}
