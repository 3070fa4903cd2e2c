/*
 * Four boolean flags for a meet point, read from JSON by Gson and passed between Android
 * components as a Parcelable. writeToParcel writes each flag as an int, 1 or 0, in a fixed order,
 * and the creator reads them back in that same order, so a new field must go at the same position
 * in both. PointMeta writes this object inline inside its own parcel data.
 */
package com.priravik.priravik.data.route

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MeetPointMeta(
    @SerializedName("isRequired")
    var isRequired: Boolean = false,

    @SerializedName("useSuggestions")
    var useSuggestions: Boolean = true,

    @SerializedName("isSetNeeded")
    var isSetNeeded: Boolean = false,

    @SerializedName("isEditable")
    var isEditable: Boolean = true
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isRequired) 1 else 0)
        parcel.writeInt(if (useSuggestions) 1 else 0)
        parcel.writeInt(if (isSetNeeded) 1 else 0)
        parcel.writeInt(if (isEditable) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class MeetPointMetaCreator : Parcelable.Creator<MeetPointMeta> {
        /**
         * Reads the four flags in write order; any nonzero int counts as true.
         */
        override fun createFromParcel(`in`: Parcel): MeetPointMeta {
            return MeetPointMeta(
                isRequired = `in`.readInt() != 0,
                useSuggestions = `in`.readInt() != 0,
                isSetNeeded = `in`.readInt() != 0,
                isEditable = `in`.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<MeetPointMeta?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        /**
         * JvmField exposes CREATOR as a plain static field, which is where Android's Parcelable
         * machinery looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MeetPointMeta> = MeetPointMetaCreator()
    }
}
