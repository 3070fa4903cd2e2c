/*
 * Wraps a trip feature name as a Parcelable string value, using the same pattern as
 * WearActionType. writeToParcel writes the single string, and Creator reads it back. The companion
 * supplies factory functions for the known names and the static CREATOR used by Parcel and by
 * WearTrip. Equality depends only on the exact string.
 */
package com.priravik.shared

import android.os.Parcel
import android.os.Parcelable

data class WearTripFeature(val value: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
    }

    class Creator : Parcelable.Creator<WearTripFeature> {

        override fun createFromParcel(source: Parcel): WearTripFeature {
            val value = source.readString()
            // A null string in the parcel throws a NullPointerException here.
            return WearTripFeature(value!!)
        }

        override fun newArray(size: Int): Array<WearTripFeature?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        fun NeedConfirmDriver(): WearTripFeature = WearTripFeature("NeedConfirmDriver")
        fun CancelTrip(): WearTripFeature = WearTripFeature("CancelTrip")
        fun NeedСontinueSearch(): WearTripFeature = WearTripFeature("Need\u0421ontinueSearch")
        fun Unknown(): WearTripFeature = WearTripFeature("Unknown")

        /**
         * WearTrip reads the features in its list through this field.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<WearTripFeature> = WearTripFeature.Creator()
    }
}
