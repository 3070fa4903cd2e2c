/*
 * Gson-mapped config holder for one optional image URL, null when absent.
 */
package com.priravik.priravik.data.config

import com.google.gson.annotations.SerializedName

data class ImageResources(
    @SerializedName("CreateOrderMascotUrl")
    val createOrderMascotUrl: String? = null
)
