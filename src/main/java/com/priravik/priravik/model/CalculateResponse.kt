/*
 * Holds a price calculation result whose fields Gson fills from the capitalized JSON keys, and
 * lets it pass between Android components through a hand-written Parcelable. writeToParcel and the
 * creator must handle the fields in exactly the same order. The price details list is preceded by
 * a presence flag and a count.
 */
package com.priravik.priravik.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

data class CalculateResponse(
    @SerializedName("CurrencyCode")
    val currencyCode: String? = null,
    @SerializedName("Price")
    val price: String? = null,
    @SerializedName("PriceString")
    val priceString: String? = null,
    @SerializedName("PriceSubtitle")
    val priceSubtitle: String? = null,
    @SerializedName("PriceDetails")
    val priceDetails: List<PriceDetailsItem>? = null,
    @SerializedName("FeedTime")
    val feedTime: String? = null
) : ApiResponse(), Parcelable {

    /**
     * False both when the list is null and when it is empty.
     */
    fun hasPriceDetails(): Boolean {
        return !priceDetails.isNullOrEmpty()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(currencyCode)
        writeString(price)
        writeString(priceString)
        writeString(priceSubtitle)
        // Writing 1 and then the size keeps an empty list distinct from null: an empty list is
        // written as 1, 0 and reads back empty, while null is written as just 0.
        if (priceDetails != null) {
            writeInt(1)
            val size = priceDetails.size
            writeInt(size)
            for (i in 0 until size) {
                priceDetails[i].writeToParcel(parcel, 0)
            }
        } else {
            writeInt(0)
        }
        writeString(feedTime)
    }

    class CalculateResponseCreator : Parcelable.Creator<CalculateResponse> {
        override fun createFromParcel(parcel: Parcel) = parcel.run {
            CalculateResponse(
                readString(),
                readString(),
                readString(),
                readString(),
                if (readInt() != 0) {
                    // After a flag of 1 comes the count, so with two items the parcel holds 1, 2,
                    // then each item in turn, and the list is sized to that count up front.
                    readInt().let { size ->
                        ArrayList<PriceDetailsItem>(size).also { pdi ->
                            for (i in 0 until size) {
                                pdi.add(parcelableCreator<PriceDetailsItem>().createFromParcel(this))
                            }
                        }
                    }
                } else {
                    null
                },
                readString()
            )
        }

        override fun newArray(size: Int): Array<CalculateResponse?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CalculateResponse> = CalculateResponseCreator()
    }
}
