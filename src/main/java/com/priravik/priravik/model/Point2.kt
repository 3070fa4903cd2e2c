/*
 * Holds a named point with latitude and longitude, read by Gson from the keys Lat, Lon and Name
 * and passed as a Parcelable.
 */
package com.priravik.priravik.model

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The coordinates default to null, not 0.0, so an absent value stays distinct from a real zero.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class Point2(
        @SerializedName("Lat") val lat: Double? = null,
        @SerializedName("Lon") val lon: Double? = null,
        @SerializedName("Name") val name: String? = null
) : Parcelable {
    // String form uses the "Point" type name
    override fun toString(): String = "Point(lat=$lat, lon=$lon, name=$name)"
}
