/*
 * Holds a Gson-mapped effect type; snow is on only for the exact, case-sensitive value SNOW.
 */
package com.priravik.priravik.data.config

import com.google.gson.annotations.SerializedName

data class MapFlags(
    @SerializedName("EffectType")
    var effectType: String? = null
) {
    val isSnowEffect: Boolean
        get() = effectType == "SNOW"
}
