/*
 * Models one call method, identified by a type string, with optional phone, description and
 * confirmation text. Gson fills it by the JSON names, and it is Parcelable. iconResId maps the
 * type to a drawable, and hasConfirmation tells whether usable confirmation text exists. Both are
 * computed on every access and are never parcelled. Parceling writes the five fields in
 * declaration order, and createFromParcel must read them back in that same order.
 */
package com.priravik.priravik.model.ride

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.DrawableRes
import com.google.gson.annotations.SerializedName
import com.priravik.base.R

data class CallMethodResponse(
        @SerializedName("Type")
    val type: String,
        @SerializedName("Name")
        val name: String,
        @SerializedName("Phone")
        val phone: String?,
        @SerializedName("Description")
        val description: String?,
        @SerializedName("Confirmation")
        val confirmation: String?
) : Parcelable {
    @get:DrawableRes
    val iconResId: Int
        get() = when(type) {
            "call_direct" -> R.drawable.ic_phone_grey600_24dp
            "sip" -> R.drawable.ic_phone_internet_24dp
            "dtmf" -> R.drawable.ic_phone_hidden_24dp
            "call_support" -> R.drawable.ic_support_service_gray_24dp
            "call_emergency_contacts" -> R.drawable.ic_emergency_contact_gray_24dp
            "call_direct_police" -> R.drawable.ic_sos_call_24dp
            "back_call" -> R.drawable.ic_phone_callback_24dp
            else -> R.drawable.ic_phone_grey600_24dp
        }

    val hasConfirmation: Boolean
        get() = confirmation?.isNotBlank() == true

    companion object CREATOR : Parcelable.Creator<CallMethodResponse> {
        override fun createFromParcel(parcel: Parcel): CallMethodResponse {
            return CallMethodResponse(
                    type = parcel.readString()!!,
                    name = parcel.readString()!!,
                    phone = parcel.readString(),
                    description = parcel.readString(),
                    confirmation = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CallMethodResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(name)
        parcel.writeString(phone)
        parcel.writeString(description)
        parcel.writeString(confirmation)
    }

    override fun describeContents(): Int {
        return 0
    }

}
