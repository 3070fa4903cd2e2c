/*
 * Describes one auction offer that Gson fills from JSON keys such as "OfferId" and "Price", plus
 * two local fields, timeReceived and waitingConfirm. These two local fields carry no
 * @SerializedName, so Gson matches them by their own names. Offers can be copied with clone,
 * compared with equals and hashCode, and passed between components through Parcel. Equality and
 * hashing cover all eight fields, so two copies of the same offer differ once their received time
 * or waiting flag changes.
 */
package com.priravik.priravik.user.auction

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class AuctionOffer(
        @SerializedName("OfferId")
        val offerId: String,
        @SerializedName("Car")
        val car: String,
        @SerializedName("FeedTime")
        val feedTime: String?,
        @SerializedName("Distance")
        val distance: String?,
        @SerializedName("Price")
        val price: String?,
        @SerializedName("ExpirationTimestamp")
        val timestamp: Long,
        var timeReceived: Long,
        var waitingConfirm: Boolean
) : Parcelable, Cloneable {
    /**
     * Builds a new instance from the current values, so later changes to the copy's timeReceived
     * or waitingConfirm leave the original untouched.
     */
    public override fun clone(): AuctionOffer {
        return AuctionOffer(offerId, car, feedTime, distance, price, timestamp, timeReceived, waitingConfirm)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes rejects null and any object that is not exactly an
        // AuctionOffer.
        if (javaClass != other?.javaClass) return false

        other as AuctionOffer

        if (offerId != other.offerId) return false
        if (car != other.car) return false
        if (feedTime != other.feedTime) return false
        if (distance != other.distance) return false
        if (price != other.price) return false
        if (timestamp != other.timestamp) return false
        if (timeReceived != other.timeReceived) return false
        if (waitingConfirm != other.waitingConfirm) return false

        return true
    }

    /**
     * Combines the same eight fields that equals checks, multiplying by 31 each step; a null
     * string adds 0, so equal offers always hash alike.
     */
    override fun hashCode(): Int {
        var result = offerId.hashCode()
        result = 31 * result + car.hashCode()
        result = 31 * result + (feedTime?.hashCode() ?: 0)
        result = 31 * result + (distance?.hashCode() ?: 0)
        result = 31 * result + (price?.hashCode() ?: 0)
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + timeReceived.hashCode()
        result = 31 * result + waitingConfirm.hashCode()
        return result
    }

    override fun toString(): String {
        return "AuctionOffer(offerId=$offerId, car=$car, feedTime=$feedTime, distance=$distance, price=$price, timestamp=$timestamp, timeReceived=$timeReceived, waitingConfirm=$waitingConfirm)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(offerId)
        dest.writeString(car)
        dest.writeString(feedTime)
        dest.writeString(distance)
        dest.writeString(price)
        dest.writeLong(timestamp)
        dest.writeLong(timeReceived)
        // Parcel has no boolean writer here, so true is stored as 1 and false as 0.
        dest.writeInt(if (waitingConfirm) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AuctionOffer> = object : Parcelable.Creator<AuctionOffer> {

            // Reads five strings, two longs and one int in the order writeToParcel wrote them; any
            // nonzero int becomes true.
            override fun createFromParcel(source: Parcel): AuctionOffer = AuctionOffer(source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readLong(),
                    source.readLong(),
                    source.readInt() != 0)

            override fun newArray(size: Int): Array<AuctionOffer?> = arrayOfNulls(size)
        }
    }
}
