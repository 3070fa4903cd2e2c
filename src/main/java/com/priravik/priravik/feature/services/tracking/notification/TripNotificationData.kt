/*
 * Notification content fixed at construction, except driverInfo and the actions list, which
 * callers may change afterwards. Data class equality and copy include both, and copy shares the
 * same actions list.
 */
package com.priravik.priravik.feature.services.tracking.notification

import android.app.PendingIntent
import androidx.core.util.Pair
import com.priravik.priravik.model.ride.PictureInfo

/**
 * driverInfo holds two nullable strings. A non-null pair turns showDriverInfo on even when both
 * strings are null.
 */
data class TripNotificationData(
    val title: String?,
    val subtitle: String?,
    val address: String?,
    val picture: PictureInfo?,
    val contentIntent: PendingIntent?,
    val actionIntent: PendingIntent?,
    val statusCode: String?,
    val actions: MutableList<TripAction>,
    var driverInfo: Pair<String?, String?>? = null,
    val isIndeterminateProgress: Boolean = false
) {
    /**
     * Empties the shared mutable list in place, so every holder of the same list sees it cleared.
     */
    fun clearActions() {
        actions.clear()
    }

    /**
     * True once a pair has been set; this class itself never sets or clears driverInfo.
     */
    val showDriverInfo: Boolean
        get() = driverInfo != null
}
