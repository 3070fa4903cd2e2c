/*
 * Holds two optional image URLs for a driver photo, a preview and a source, mapped from JSON by
 * Gson and passed as a Parcelable.
 */
package com.priravik.priravik.model.ride

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class DriverPhoto(
        @SerializedName("PreviewUrl")
        val previewUrl: String?,
        @SerializedName("SourceUrl")
        val sourceUrl: String?
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<DriverPhoto> {
        override fun createFromParcel(parcel: Parcel): DriverPhoto {
            return DriverPhoto(
                    previewUrl = parcel.readString(),
                    sourceUrl = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DriverPhoto?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Either field may be null, and writeString carries the null through. The order here must
        // match createFromParcel.
        parcel.writeString(previewUrl)
        parcel.writeString(sourceUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

}
