/*
 * Holds a contact entry with a type, a title and a list of call methods. Gson fills it by the JSON
 * names, and it can be passed as a Parcelable. Each nested CallMethodResponse is written and read
 * inline through its own parcel code.
 */
package com.priravik.priravik.model.ride

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CallContactResponse (
    @SerializedName("Type")
    val type: String,
    @SerializedName("Title")
    val title: String,
    @SerializedName("Methods")
    val methods: List<CallMethodResponse>
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<CallContactResponse> {
        override fun createFromParcel(parcel: Parcel): CallContactResponse {
            return CallContactResponse(
                parcel.readString()!!,
                parcel.readString()!!,
                List(parcel.readInt()) { CallMethodResponse.CREATOR.createFromParcel(parcel) }
            )
        }

        override fun newArray(size: Int): Array<CallContactResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(title)
        // The count goes first so createFromParcel knows how many methods to read back.
        parcel.writeInt(methods.size)
        methods.forEach { it.writeToParcel(parcel, 0) }
    }

    override fun describeContents(): Int {
        return 0
    }

}
