/*
 * Holds the message, success flag and optional dialog that Gson fills from the JSON keys Message,
 * Success and UniversalDialog, and lets the object travel in a Parcel. writeToParcel and
 * ApiResponseCreator must handle the three fields in the same order.
 */
package com.priravik.priravik.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ApiResponse(
        @SerializedName("Message") var message: String? = null,
        @SerializedName("Success") var success: Boolean = false,
        @SerializedName("UniversalDialog") var universalDialog: OrderMessage? = null
): Parcelable {

    val isSuccess: Boolean
        get() = success

    override fun toString(): String {
        // A null message prints as text, so a null message with success false gives "null false".
        return "$message $success"
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(message)
        // Stored as the int 1 or 0; the creator reads any non-zero value as true.
        dest.writeInt(if (success) 1 else 0)
        dest.writeParcelable(universalDialog, flags)
    }

    class ApiResponseCreator : Parcelable.Creator<ApiResponse> {
        override fun createFromParcel(source: Parcel): ApiResponse {
            val message = source.readString()
            val success = source.readInt() != 0
            val universalDialog = source.readParcelable<OrderMessage>(ApiResponse::class.java.classLoader)
            return ApiResponse(message, success, universalDialog)
        }

        override fun newArray(size: Int): Array<ApiResponse?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ApiResponse> = ApiResponseCreator()
    }
}
