/*
 * Carries one named emergency phone number, decoded by Gson and parcelled in the fixed order id,
 * name, phone, which createFromParcel reads back in the same order.
 */
package com.priravik.priravik.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class EmergencyPhone(
    @SerializedName("id") val id: Int,
    @SerializedName("name") var name: String,
    @SerializedName("phone") var phone: String
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeString(phone)
    }

    companion object EmergencyPhoneCreator : Parcelable.Creator<EmergencyPhone> {

        @JvmField
        val CREATOR: Parcelable.Creator<EmergencyPhone> = this

        /**
         * name and phone are non-null properties, so writeToParcel never writes a null string and
         * the !! holds for any parcel this class produced.
         */
        override fun createFromParcel(source: Parcel) = EmergencyPhone(
            id = source.readInt(),
            name = source.readString()!!,
            phone = source.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<EmergencyPhone>(size)
    }
}
