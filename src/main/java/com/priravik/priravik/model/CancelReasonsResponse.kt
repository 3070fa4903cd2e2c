/*
 * Holds cancel reasons as KeyValue entries plus an icon URL, mapped by Gson.
 */
package com.priravik.priravik.model

import com.google.gson.annotations.SerializedName

data class CancelReasonsResponse(
        @SerializedName("IconUrl")
        val iconUrl: String? = null,
        @SerializedName("Types")
        val types: List<KeyValue>? = null
)
