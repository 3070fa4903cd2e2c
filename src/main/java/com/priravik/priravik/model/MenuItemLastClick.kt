/*
 * Pairs a menu item type with a click timestamp, serialized under lowercase keys.
 */
package com.priravik.priravik.model

import com.google.gson.annotations.SerializedName

data class MenuItemLastClick(
    @SerializedName("type") var type: String,
    @SerializedName("timestamp") var timestamp: Long
)
