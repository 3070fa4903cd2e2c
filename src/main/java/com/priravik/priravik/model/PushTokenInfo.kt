/*
 * Bundles a push token with device identifiers and user metadata to be sent as JSON through Gson.
 * Callers build it with create, which passes the token, advertising, AppsFlyer, reason and message
 * values through unchanged and fills imei from DeviceInfo.getImei and metadata from
 * UserMetadata.create, both using the same context.
 */
package com.priravik.priravik.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import ru.priravik.tools.DeviceInfo

data class PushTokenInfo(
    @SerializedName("token") val token: String?,
    @SerializedName("imei") val imei: String?,
    @SerializedName("advertId") val advertId: String?,
    @SerializedName("appsFlyerId") val appsFlyerId: String?,
    @SerializedName("reason") val reason: String?,
    @SerializedName("message") val message: String?,
    @SerializedName("metadata") val metadata: UserMetadata
) {

    companion object PushTokenInfoFactory {
        /**
         * metadata is the only non-nullable property, so UserMetadata.create must return a value;
         * every other field may be null.
         */
        fun create(
            context: Context,
            token: String?,
            advertId: String?,
            appsFlyerId: String?,
            reason: String?,
            message: String?
        ) = PushTokenInfo(
            token = token,
            imei = DeviceInfo.getImei(context),
            advertId = advertId,
            appsFlyerId = appsFlyerId,
            reason = reason,
            message = message,
            metadata = UserMetadata.create(context)
        )
    }
}
