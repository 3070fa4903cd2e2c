package com.priravik.priravik.model.ride

import com.google.gson.annotations.SerializedName

/**
 * Parsed by Gson only; not Parcelable, so it cannot be passed through a Bundle as is.
 */
class OrderCounts(
        @SerializedName("Orders") val orders: Long,
        @SerializedName("Templates") private val templates: Long
)
