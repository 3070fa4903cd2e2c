/*
 * Three integer address-suggestion parameters, each defaulting to 0 when constructed without
 * arguments.
 */
package com.priravik.priravik.debugsettings

import com.google.gson.annotations.SerializedName

data class SuggestAddressParams(
    @SerializedName("PermissibleRadius")
    var permissibleRadius: Int = 0,
    @SerializedName("TimeWindow")
    var timeWindow: Int = 0,
    @SerializedName("DistanceWindow")
    var distanceWindow: Int = 0
)
