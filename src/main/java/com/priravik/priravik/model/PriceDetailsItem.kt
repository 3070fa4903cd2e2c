/*
 * Holds one title, subtitle and value triple, read by Gson from the keys Title, Subtitle and Value
 * and passed as a Parcelable.
 */
package com.priravik.priravik.model

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The value is kept as a String, so any number formatting arrives from the JSON unchanged.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class PriceDetailsItem(
        @SerializedName("Title") val title: String? = null,
        @SerializedName("Subtitle") val subtitle: String? = null,
        @SerializedName("Value") val value: String? = null
) : Parcelable
