/*
 * Holds the server's reply to a code request, filled by Gson from the JSON keys named in the
 * SerializedName annotations and passed between Android components as a Parcelable. writeToParcel
 * and the private Parcel constructor must handle the fields in the same order, because a Parcel is
 * read back by position. Each nullable non-string field is written as a presence int, 1 or 0, and
 * its value follows only when the flag is 1.
 */
package com.priravik.priravik.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CodeResponse(
        @SerializedName("Success") var success: Boolean? = false,
        @SerializedName("Message") var message: String? = null,
        @SerializedName("Length") var length: Int? = 0,
        @SerializedName("AuthKey") var authKey: String? = null,
        @SerializedName("ResultCode") var resultCode: ResultCode? = null,
        @SerializedName("NextTryInSeconds") var nextTryInSeconds: Int? = null,
        @SerializedName("SuggestToCallForOrdering") var suggestToCallForOrdering: Boolean? = false
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Strings go straight to writeString, which records null by itself, so only the Boolean, Int
     * and enum fields need a flag. For example, a null length writes just 0, and the reader then
     * passes null without reading a value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (success != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (success!!) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(message)
        if (length != null) {
            parcel.writeInt(1)
            parcel.writeInt(length!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(authKey)
        // The enum travels as its constant name, such as TOO_MANY_ATTEMPTS, and is rebuilt with
        // valueOf; the JSON code is not used here.
        if (resultCode != null) {
            parcel.writeInt(1)
            parcel.writeString(resultCode!!.name)
        } else {
            parcel.writeInt(0)
        }
        if (nextTryInSeconds != null) {
            parcel.writeInt(1)
            parcel.writeInt(nextTryInSeconds!!)
        } else {
            parcel.writeInt(0)
        }
        if (suggestToCallForOrdering != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (suggestToCallForOrdering!!) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Kotlin evaluates these arguments left to right, which keeps each readInt and readString in
     * step with the write order.
     */
    private constructor(parcel: Parcel) :
            this(
                    if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readString(),
                    if (parcel.readInt() != 0) ResultCode.valueOf(parcel.readString()!!) else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            )


    /**
     * Gson maps the JSON values -1, -2 and -3 to these constants through their SerializedName
     * annotations.
     */
    enum class ResultCode {
        @SerializedName("-1")
        INCORRECT_PHONE,
        @SerializedName("-2")
        TOO_MANY_ATTEMPTS,
        @SerializedName("-3")
        SEND_CODE_FAILED
    }

    companion object CREATOR : Parcelable.Creator<CodeResponse> {
        override fun createFromParcel(parcel: Parcel): CodeResponse {
            return CodeResponse(parcel)
        }

        override fun newArray(size: Int): Array<CodeResponse?> {
            return arrayOfNulls(size)
        }
    }
}
