/*
 * Holds one country record that Gson reads from the keys Code, MCC, Name and PhoneFormats, and
 * that can be passed between components as a Parcelable.
 */
package com.priravik.priravik.model

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Missing JSON keys stay null, and only name can be reassigned after construction.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class CountryInfo(
        @SerializedName("Code") val code: String? = null,
        @SerializedName("MCC") val mcc: String? = null,
        @SerializedName("Name") var name: String? = null,
        @SerializedName("PhoneFormats") val phoneFormats: List<PhoneFormat>? = null
) : Parcelable
