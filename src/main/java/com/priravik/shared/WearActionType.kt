/*
 * Wraps an action name string as a Parcelable value that can be passed through Android Parcels.
 * writeToParcel writes only the string, and the nested Creator reads it back in the same order.
 * The companion holds factory functions for the known names and the CREATOR field that Android
 * looks up. Data class equality compares only the string.
 */
package com.priravik.shared

import android.os.Parcel
import android.os.Parcelable

data class WearActionType(val value: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
    }

    class Creator : Parcelable.Creator<WearActionType> {

        override fun createFromParcel(source: Parcel): WearActionType {
            val value = source.readString()
            // A null string in the parcel makes this throw a NullPointerException instead of
            // producing an instance.
            return WearActionType(value!!)
        }

        override fun newArray(size: Int): Array<WearActionType?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Each call builds a new instance, but instances with the same name are equal.
         */
        fun RequestTrips(): WearActionType = WearActionType("RequestTrips")
        fun ConfirmDriver(): WearActionType = WearActionType("ConfirmDriver")
        fun CancelTrip(): WearActionType = WearActionType("CancelTrip")
        fun ContinueSearch(): WearActionType = WearActionType("ContinueSearch")
        fun Unknown(): WearActionType = WearActionType("Unknown")

        @JvmField
        val CREATOR: Parcelable.Creator<WearActionType> = WearActionType.Creator()
    }
}
