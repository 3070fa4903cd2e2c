/*
 * Enum whose constants Gson maps to and from the lowercase strings below.
 */
package com.priravik.priravik.data.route

import com.google.gson.annotations.SerializedName

enum class IconType {
    @SerializedName("bring_and_purchase") BRING_AND_PURCHASE,
    @SerializedName("courier") COURIER
}
