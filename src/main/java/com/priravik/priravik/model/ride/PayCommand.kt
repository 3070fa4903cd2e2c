/*
 * Describes one payment action with an optional bank phone, command, text and type. Gson maps it,
 * and it is Parcelable. The SerializedName values on PayCommandType are the JSON strings that Gson
 * maps to each constant. In the parcel, the enum is stored by constant name behind an Int presence
 * flag.
 */
package com.priravik.priravik.model.ride

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PayCommand(
        @SerializedName("BankPhone")
        val bankPhone: String?,
        @SerializedName("Command")
        val command: String?,
        @SerializedName("Text")
        var text: String?,
        @SerializedName("Type")
        val type: PayCommandType?
) : Parcelable {
    enum class PayCommandType {
        @SerializedName("sms")
        SMS_TYPE,

        @SerializedName("ussd")
        USSD_TYPE,

        @SerializedName("copyphone")
        COPY_PHONE_TYPE,

        @SerializedName("paid")
        PAID_TYPE
    }

    companion object CREATOR : Parcelable.Creator<PayCommand> {
        override fun createFromParcel(parcel: Parcel): PayCommand {
            return PayCommand(
                    bankPhone = parcel.readString(),
                    command = parcel.readString(),
                    text = parcel.readString(),
                    type = if (parcel.readInt() != 0) PayCommandType.valueOf(parcel.readString()!!) else null
            )
        }

        override fun newArray(size: Int): Array<PayCommand?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(bankPhone)
            writeString(command)
            writeString(text)
            // type is a val, so it smart-casts here, and its constant name is what gets written.
            if (type != null) {
                writeInt(1)
                writeString(type.name)
            } else {
                writeInt(0)
            }
        }
    }

    override fun describeContents() = 0
}
