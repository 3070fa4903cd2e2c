/*
 * Payment form reply mapped by Gson; every field is nullable and stays null when its key is
 * missing.
 */
package com.priravik.priravik.model

import com.google.gson.annotations.SerializedName

data class AcquiringResponse(
    @SerializedName("FormUrl") var formUrl: String? = null,
    @SerializedName("Inside") var inside: Boolean? = null,
    @SerializedName("PostParameter") var postParameter: String? = null,
    @SerializedName("ErrorMessage") var errorMessage: String? = null
)
