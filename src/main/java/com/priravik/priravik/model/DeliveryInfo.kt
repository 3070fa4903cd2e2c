/*
 * Holds free-text delivery info plus sender and recipient names and phones, read from JSON and
 * passed as a Parcelable.
 */
package com.priravik.priravik.model

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * All fields are mutable and nullable, so an instance can start empty and be filled in one field
 * at a time.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class DeliveryInfo(
        @SerializedName("info") var info: String? = null,
        @SerializedName("senderName") var senderName: String? = null,
        @SerializedName("senderPhone") var senderPhone: String? = null,
        @SerializedName("recipientName") var recipientName: String? = null,
        @SerializedName("recipientPhone") var recipientPhone: String? = null
) : Parcelable
