/*
 * Pairs a menu item type with a count; either may be null.
 */
package com.priravik.priravik.model

import com.google.gson.annotations.SerializedName

data class MenuItemState(
    @SerializedName("type") var type: String? = null,
    @SerializedName("count") var count: Int? = null
)
