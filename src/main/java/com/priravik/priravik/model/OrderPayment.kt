/*
 * Carries a payment amount with its display text and description, read from JSON by Gson and
 * passed around as a Parcelable. writeToParcel and createFromParcel both use the order price,
 * priceString, description.
 */
package com.priravik.priravik.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class OrderPayment(
        @SerializedName("Price") var price: Double = 0.0,
        @SerializedName("PriceString") var priceString: String? = null,
        @SerializedName("Description") var description: String? = null
) : Parcelable, Cloneable {

    /**
     * copy() gives a new instance with the same values, and all three fields are immutable types.
     */
    public override fun clone(): OrderPayment = copy()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(price)
        parcel.writeString(priceString)
        parcel.writeString(description)
    }

    companion object CREATOR : Parcelable.Creator<OrderPayment> {
        override fun createFromParcel(parcel: Parcel): OrderPayment {
            return OrderPayment(parcel.readDouble(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<OrderPayment?> {
            return arrayOfNulls(size)
        }
    }
}
