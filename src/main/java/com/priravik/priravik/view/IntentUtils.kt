/*
 * Builds intents from key-value extras and opens the system share chooser for plain text.
 * startActivityWithExtras picks the putExtra overload by each value's runtime type, throws for
 * unsupported types, and returns the built Intent for the caller to start. share reports whether
 * an activity was found.
 */
package com.priravik.priravik.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

fun <T> startActivityWithExtras(ctx: Context, clazz :Class<out T>, vararg params :Pair<String, Any?>) =
        Intent(ctx, clazz).apply {
            // Branches are tried in order and the first match wins, so a value fitting several
            // types goes to the earliest overload, e.g. a String through CharSequence.
            for ((k, v) in params) when (v) {
                // The cast picks a single putExtra overload, so the key is stored with a null
                // value.
                null -> putExtra(k, null as Serializable?)
                is Int -> putExtra(k, v)
                is Long -> putExtra(k, v)
                is CharSequence -> putExtra(k, v)
                is String -> putExtra(k, v)
                is Float -> putExtra(k, v)
                is Double -> putExtra(k, v)
                is Char -> putExtra(k, v)
                is Short -> putExtra(k, v)
                is Boolean -> putExtra(k, v)
                is Serializable -> putExtra(k, v)
                is Bundle -> putExtra(k, v)
                is Parcelable -> putExtra(k, v)
                is Array<*> -> when {
                    v.isArrayOf<CharSequence>() -> putExtra(k, v as Serializable)
                    v.isArrayOf<String>() -> putExtra(k, v as Serializable)
                    v.isArrayOf<Parcelable>() -> putExtra(k, v as Serializable)
                    else -> throw Exception("Intent extra $k has wrong type ${v.javaClass.name}")
                }
                is IntArray -> putExtra(k, v)
                is LongArray -> putExtra(k, v)
                is FloatArray -> putExtra(k, v)
                is DoubleArray -> putExtra(k, v)
                is CharArray -> putExtra(k, v)
                is ShortArray -> putExtra(k, v)
                is BooleanArray -> putExtra(k, v)
                else -> throw Exception("Intent extra $k has wrong type ${v.javaClass.name}")
            }
        }

fun Context.share(text : String, subject: String): Boolean {
    try {
        with(Intent(Intent.ACTION_SEND)) {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, text)
            // With a null title the chooser uses its default; if nothing can handle it, the catch
            // below makes share return false.
            startActivity(Intent.createChooser(this, null))
            // Because with is inline, this return exits share itself.
            return true
        }
    } catch (e: ActivityNotFoundException) {
        e.printStackTrace()
    }
    return false
}
