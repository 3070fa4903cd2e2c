/*
 * Holds two nullable strings that Gson fills from the JSON keys "name" and "group".
 */
package com.priravik.priravik.model

import com.google.gson.annotations.SerializedName

data class ABTestGroup(
    @SerializedName("name") private var name: String? = null,
    @SerializedName("group") private var group: String? = null
)
