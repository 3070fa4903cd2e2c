/*
 * Each property read re-resolves its value instead of caching it, so a debug switch change applies
 * on the next read. A null debug module always gives the real device values.
 */
package com.priravik.priravik.utils

import android.content.Context
import com.priravik.priravik.feature.debug.DataModule
import ru.priravik.tools.DeviceInfo

/**
 * Supplies the device id and MCC, using debug overrides when they are enabled.
 */
class ApiUrlBuilder(
    private val context: Context,
    private val debugInfo: DataModule?
) {
    val deviceId: String?
        get() = if (debugInfo?.isFakeUdidStatus() == true) {
            // When the fake id switch is on but no fake id is stored, the real device id is used.
            // The MCC override below returns getFakeMcc() as is, with no such fallback.
            debugInfo.getFakeUdid() ?: DeviceInfo.getDeviceId(context)
        } else {
            DeviceInfo.getDeviceId(context)
        }

    val mcc: String?
        get() = if (debugInfo?.isFakeMccStatus() == true) {
            debugInfo.getFakeMcc()
        } else {
            DeviceInfo.getMCC(context)
        }
}
