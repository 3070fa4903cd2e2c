package com.priravik.priravik.feature.services.tracking.notification

import android.app.PendingIntent
import androidx.core.util.Pair
import com.priravik.priravik.model.ride.PictureInfo

data class NotificationDataset(
    val title: String?,
    val content: String?,
    val carNumber: String?,
    val carLicensePlate: PictureInfo?,
    val contentIntent: PendingIntent?,
    val fullScreenIntent: PendingIntent?,
    val orderStatus: String?,
    val actions: MutableList<NotificationAction>,
    var activeNotificationData: Pair<String, String>? = null,
    val isIndeterminateProgress: Boolean = false
) {
    /**
     * Empties the shared mutable list in place, so every holder of the same list sees it cleared.
     */
    fun clearActions() {
        actions.clear()
    }

    /**
     * True once a pair has been set; this class itself never sets or clears
     * activeNotificationData.
     */
    fun hasActiveNotificationData(): Boolean {
        return activeNotificationData != null
    }
}
