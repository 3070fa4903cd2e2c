/*
 * Holds a place's id, name and description and sends them through a Parcel. writeToParcel writes
 * an int and then two strings, and CREATOR reads them back in that same order.
 */
package com.priravik.priravik.feature.address_search

import android.os.Parcel
import android.os.Parcelable

data class PlaceDetails(
    var id: Int = -1,
    var name: String = "",
    var description: String = ""
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlaceDetails> = object : Parcelable.Creator<PlaceDetails> {
            // If either string slot holds null, the !! throws instead of building a record.
            override fun createFromParcel(parcel: Parcel): PlaceDetails = PlaceDetails(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!)

            override fun newArray(size: Int): Array<PlaceDetails?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(description)
    }
}
