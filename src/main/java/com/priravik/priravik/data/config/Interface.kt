/*
 * Gson-mapped config holder for an optional LogoType string, null when the key is missing.
 */
package com.priravik.priravik.data.config

import com.google.gson.annotations.SerializedName

data class Interface(
    @SerializedName("LogoType")
    val logoType: String? = null
)
