/*
 * Holds a drawable icon resource, an optional title and an optional PendingIntent together as one
 * value.
 */
package com.priravik.priravik.feature.services.tracking.notification

import android.app.PendingIntent
import androidx.annotation.DrawableRes

data class TripAction(
    @DrawableRes val iconResource: Int,
    val title: String?,
    val pendingIntent: PendingIntent?
)
