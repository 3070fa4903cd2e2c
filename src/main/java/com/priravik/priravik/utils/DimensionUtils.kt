/*
 * Context and TypedArray helpers for pixel conversion, theme attribute lookup and Do Not Disturb
 * detection, plus a location age calculation.
 */
package com.priravik.priravik.utils

import android.app.NotificationManager
import android.content.Context
import android.content.res.TypedArray
import android.location.Location
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import android.util.TypedValue
import androidx.annotation.AttrRes
import kotlin.math.roundToInt

/**
 * The array is recycled even if action throws, so it must not be touched after this call.
 */
inline fun TypedArray.useAttributes(action: TypedArray.() -> Unit) {
    try {
        action(this)
    } finally {
        this.recycle()
    }
}

fun Context.dpToPx(value: Int): Int {
    // Negative values are returned unscaled, e.g. -1 stays -1. At density 2.75, 10 becomes 27.5,
    // which rounds to 28.
    return if (value >= 0) {
        val scale = resources.displayMetrics.density
        (value * scale).roundToInt()
    } else {
        value
    }
}

fun Context.spToPx(value: Int): Int {
    return if (value >= 0) {
        // scaledDensity also includes the user's font scale, so the same sp value grows with
        // larger system text.
        val scale = resources.displayMetrics.scaledDensity
        (value * scale).roundToInt()
    } else {
        value
    }
}

fun Context.pxToDp(value: Float): Int {
    val metrics = resources.displayMetrics
    // Dividing densityDpi by 160 gives the density factor, and the result is truncated, not
    // rounded: 27px at 420 dpi is 27 / 2.625 = 10.28, giving 10.
    return (value / (metrics.densityDpi / 160f)).toInt()
}

fun Context.getColorFromAttr(@AttrRes attrColor: Int,
                             typedValue : TypedValue = TypedValue(),
                             resolveRefs : Boolean = true): Int {
    // Unlike resolveThemeInt, there is no default: typedValue.data is returned whether or not the
    // attribute resolved.
    theme.resolveAttribute(attrColor, typedValue, resolveRefs)
    return typedValue.data
}

fun Context.resolveThemeInt(@AttrRes attr: Int, defaultValue: Int): Int {
    val typedValue = TypedValue()
    return if (theme.resolveAttribute(attr, typedValue, true)) typedValue.data else defaultValue
}

fun Context.doNotDisturbMode(): Boolean {

    // On API 23+ only INTERRUPTION_FILTER_NONE counts as Do Not Disturb. On API 17–22 any non-zero
    // zen_mode setting counts, and a failed read gives false.
    if (Build.VERSION.SDK_INT < 17) return false

    if (Build.VERSION.SDK_INT >= 23) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val filter = notificationManager.currentInterruptionFilter
        return filter == NotificationManager.INTERRUPTION_FILTER_NONE
    }

    try {
        val dndMode = Settings.Global.getInt(contentResolver, "zen_mode")
        return dndMode != 0
    } catch (e : Throwable) {}
    return false
}

// Time in milliseconds since the location was obtained
fun getLocationAge(location : Location?): Long {
    // A null location is reported as age 0.
    if (location == null) return 0

    val now = AppRuntime.getSessionElapsedMillis() - System.currentTimeMillis()
    // On API 17+ the fix's elapsed realtime is converted from nanoseconds to milliseconds and
    // subtracted from the current value: now 5,000 ms and a fix at 2,000,000,000 ns give 3,000 ms.
    val age = if (Build.VERSION.SDK_INT >= 17) {
        SystemClock.elapsedRealtime() - location.elapsedRealtimeNanos / 1000L / 1000L
    } else {
        location.time - now / 1000L
    }

    return age
}
