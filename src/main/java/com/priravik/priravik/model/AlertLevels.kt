/*
 * Holds battery and volume thresholds and helpers that turn device state and wait times into
 * user-facing text. The alert helpers act only when a ride status is present and is not closed,
 * cancelled-closed or doing. They then compare DeviceInfo readings against the thresholds to pick
 * an alert string or a system volume panel. Both wait-time helpers round milliseconds to whole
 * minutes the same way.
 */
package com.priravik.priravik.model

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import com.google.gson.annotations.SerializedName
import com.priravik.base.R
import com.priravik.priravik.model.ride.Status2
import ru.priravik.tools.DeviceInfo
import kotlin.math.abs

data class AlertLevels(
    @SerializedName("LowBatteryLevel") val lowBatteryLevel: Int = 0,
    @SerializedName("LowVolumeLevel") val lowVolumeLevel: Int = 0
) {
    override fun toString(): String {
        return "AlertLevels(lowBatteryLevel=$lowBatteryLevel, lowVolumeLevel=$lowVolumeLevel)"
    }

    companion object {

        fun volumeSettingsPanel(context: Context, status: Status2?, levels: AlertLevels): Pair<String, Intent>? {
            if (status != null && !status.isClosed && !status.isClosedCancel && !status.isDoing) {
                // The volume panel action exists only from Android Q, and the resolveActivity
                // check below keeps the button away when no activity can handle it.
                val canBeInvoked = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && DeviceInfo.getVolumeLevel(context) <= levels.lowVolumeLevel
                if (canBeInvoked) {
                    val intent = Intent(Settings.Panel.ACTION_VOLUME)
                    if (intent.resolveActivity(context.packageManager) != null) {
                        val action = context.getString(R.string.settings)
                        return action to intent
                    }
                }
            }
            return null
        }

        fun alertMessage(context: Context, status: Status2?, levels: AlertLevels): String {
            if (status == null || status.isClosed || status.isClosedCancel || status.isDoing) {
                return ""
            }
            when {
                // The combined case is tested first, because either single-condition branch below
                // would otherwise match and hide it.
                DeviceInfo.getBatteryLevel(context) <= levels.lowBatteryLevel && DeviceInfo.getVolumeLevel(context) <= levels.lowVolumeLevel -> return context.getString(
                    R.string.alert_low_battery_and_volume
                )
                DeviceInfo.getBatteryLevel(context) <= levels.lowBatteryLevel -> return context.getString(
                    R.string.alert_low_battery
                )
                DeviceInfo.getVolumeLevel(context) <= levels.lowVolumeLevel -> return context.getString(
                    R.string.alert_low_volume
                )
                else -> return ""
            }
        }

        fun pickWaitMessage(status: String, valuesRaw: Long, paid: Int): String {
            val array = status.split("|||")
            if (array.size > 1) {
                // Rounds seconds to minutes, adding one when more than 30 seconds remain or when a
                // nonzero time is under a minute. For example, 90 s gives 1, 91 s gives 2, 20 s
                // gives 1 and 0 gives 0.
                val values = (valuesRaw / 1000).let { it / 60 + (if (it % 60 > 30 || (it / 60 == 0L && it % 60 > 0)) 1 else 0) }
                // When the time exceeds paid, the first segment is used with its placeholder
                // filled in; otherwise the second is used. Any later segments are ignored. For
                // example, 150000 ms is 2 minutes, so with paid 1 "A
                // #minutes_to_driver_in_place#|||B" gives "A 2".
                return if (values > paid) array.dropLast(1).first().replace("#minutes_to_driver_in_place#", values.toString())
                else array.drop(1).first()
            }
            // Without the separator, the status text is shown unchanged.
            return status
        }

        fun formatWaitTime(context: Context, millis: Long): String {
            // For negative input, truncating division and a negative remainder never add the extra
            // minute. So -20 s gives 0 and -90 s gives -1.
            var time = (millis / 1000).let { it / 60 + (if (it % 60 > 30 || (it / 60 == 0L && it % 60 > 0)) 1 else 0) }
            val action = when {
                time > 0 -> context.getString(R.string.wait_time_free)
                // Zero returns the pay-start text alone, without the minutes suffix.
                time == 0L -> return context.getString(R.string.wait_time_pay_start)
                else -> context.getString(R.string.wait_time_pay)
            }
            // Negative minutes mean paid waiting, so they are shown without the sign.
            time = abs(time)
            return action + " " + context.getString(R.string.wait_time, time.toString())
        }
    }
}
