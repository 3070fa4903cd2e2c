/*
 * Carries a trip's id, status, plate, addresses, price, optional feature list and locale across
 * Android Parcels. writeToParcel writes the fields in a fixed order, and Creator.createFromParcel
 * must read them back in exactly that order. If the order differs, every later read lands on the
 * wrong bytes. The plate pair and the locale go through Java serialization. The features are
 * written inline through WearTripFeature's own parcel methods.
 */
package com.priravik.shared

import android.os.Parcel
import android.os.Parcelable
import java.util.Locale

data class WearTrip(
    val id: Long,
    val status: String,
    val plate: Pair<ByteArray, String>,
    val addresses: List<String>,
    val price: String,
    val features: List<WearTripFeature>? = null,
    val locale: Locale?
) :  Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(status)
        // kotlin.Pair and ByteArray are both Serializable, so the whole plate goes in as a single
        // serialized object.
        parcel.writeSerializable(plate)
        parcel.writeStringList(addresses)
        parcel.writeString(price)
        // presence flag, then size and items
        if (features != null) {
            parcel.writeInt(1)
            parcel.writeInt(this.features.size)
            // With an empty list the range is 0..-1, so nothing is written after the size 0.
            for (i in 0..(this.features.size -1)) {
                this.features[i].writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeSerializable(locale)
    }

    class Creator : Parcelable.Creator<WearTrip> {

        override fun createFromParcel(source: Parcel): WearTrip {
            // The reads mirror writeToParcel step for step: id, status, plate, addresses, price,
            // features and then locale.
            val id = source.readLong();
            val status = source.readString();
            // This cast is unchecked: the element types of the pair are not verified at runtime.
            val pair = source.readSerializable() as Pair<ByteArray, String>
            val addresses = source.createStringArrayList()!!;
            val price = source.readString()!!
            var features: ArrayList<WearTripFeature>? = null
            // A flag of 0 restores null. A flag of 1 with a size of 0 restores an empty list, so
            // the two cases survive the round trip as different values.
            if (source.readInt() != 0) {
                features = ArrayList();
                val totalSize = source.readInt()
                for (i in 0..(totalSize-1)) {
                    features.add(WearTripFeature.CREATOR.createFromParcel(source))
                }
            }
            // A null locale was written as a null serializable, and here it is read back as null.
            val locale = source.readSerializable() as Locale?
            return WearTrip(id, status!!, pair, addresses, price, features, locale)
        }

        override fun newArray(size: Int): Array<WearTrip?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WearTrip> = WearTrip.Creator()
    }
}
