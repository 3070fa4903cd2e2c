/*
 * Gson request body where every field is nullable and mutable; the emulator flag is sent as an
 * Int, not a Boolean.
 */
package com.priravik.priravik.data.request

import com.google.gson.annotations.SerializedName
import com.priravik.priravik.model.ABTestGroup

data class HelloBody(
    @SerializedName("isEmulator") var isEmulator: Int? = null,
    @SerializedName("ssid") var ssid: String? = null,
    @SerializedName("abTestGroups") var abTestGroups: List<ABTestGroup>? = null,
    @SerializedName("payTypes") var payTypes: List<String>? = null
)
