/*
 * Holds three optional Long values that give until when calling, chatting and SOS are allowed.
 * Gson maps them, and the class is Parcelable. A parcel has no nullable long, so each value is
 * written as an Int flag followed by the Long only when present. createFromParcel reads each flag,
 * then the Long, in the same field order.
 */
package com.priravik.priravik.model.ride

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FeaturesTimestamps(
        @SerializedName("AllowCallToDriverUntilDate")
        val allowCallToDriverUntilDate: Long?,
        @SerializedName("AllowChatWithDriverUntilDate")
        val allowChatWithDriverUntilDate: Long?,
        @SerializedName("AllowSosUntilDate")
        val allowSosUntilDate: Long?
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<FeaturesTimestamps> {
        override fun createFromParcel(parcel: Parcel): FeaturesTimestamps {
            return FeaturesTimestamps(
                    allowCallToDriverUntilDate = if (parcel.readInt() != 0) parcel.readLong() else null,
                    allowChatWithDriverUntilDate = if (parcel.readInt() != 0) parcel.readLong() else null,
                    allowSosUntilDate = if (parcel.readInt() != 0) parcel.readLong() else null
            )
        }

        override fun newArray(size: Int): Array<FeaturesTimestamps?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // each value is preceded by a presence flag
        if (allowCallToDriverUntilDate != null) {
            parcel.writeInt(1)
            // The value smart-casts to Long here because the property is a val.
            parcel.writeLong(allowCallToDriverUntilDate)
        } else {
            parcel.writeInt(0)
        }
        if (allowChatWithDriverUntilDate != null) {
            parcel.writeInt(1)
            parcel.writeLong(allowChatWithDriverUntilDate)
        } else {
            parcel.writeInt(0)
        }
        if (allowSosUntilDate != null) {
            parcel.writeInt(1)
            parcel.writeLong(allowSosUntilDate)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

}
