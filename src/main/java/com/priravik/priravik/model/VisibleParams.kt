/*
 * Nullable flags and address types that decide what is visible, read from JSON and passed between
 * Android components.
 */
package com.priravik.priravik.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class VisibleParams(
    @SerializedName("FirstAddressTypes") val firstAddressTypes: List<String>? = null,
    @SerializedName("Preliminary") val preliminary: Boolean? = null,
    @SerializedName("CashPaymentType") val cashPaymentType: Boolean? = null
) : Parcelable
