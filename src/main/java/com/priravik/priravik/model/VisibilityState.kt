/*
 * Three visibility states that Gson parses from matching uppercase JSON strings.
 */
package com.priravik.priravik.model

import com.google.gson.annotations.SerializedName

enum class VisibilityState {
    @SerializedName("DISABLED")
    DISABLED,
    @SerializedName("HIDDEN")
    HIDDEN,
    @SerializedName("VISIBLE")
    VISIBLE
}
