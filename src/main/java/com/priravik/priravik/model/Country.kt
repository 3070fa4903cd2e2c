/*
 * Holds one country record that Gson reads from JSON, using the SerializedName keys such as "MCC"
 * and "Cities" to fill the constructor properties, and lets it travel between Android components
 * as a Parcelable. writeToParcel flattens the fields into a fixed sequence, and CREATOR rebuilds a
 * Country by reading that same sequence, so the two must change together. equals, hashCode and
 * toString all cover the same eight properties, including the private locale and the mutable info.
 */
package com.priravik.priravik.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

class Country(@SerializedName(value = "MCC") val mcc: String? = null,
              @SerializedName(value = "CountryCode") val countryCode: String? = null,
              @SerializedName(value = "Name") val name: String? = null,
              @SerializedName(value = "Locale") private val locale: String? = null,
              @SerializedName(value = "Cities") val cities: List<City> = emptyList(),
              @SerializedName(value = "ID") val id: Int? = null,
              @SerializedName(value = "CurrencyCode") val currencyCode: String? = null,
              var info: CountryInfo? = null) : Parcelable {

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the fields in constructor order. Each nullable non-string value gets a 1 or 0
     * presence flag first, so a null id is stored as a single 0 and an id of 42 as 1 followed by
     * 42.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mcc)
        dest.writeString(countryCode)
        dest.writeString(name)
        dest.writeString(locale)
        // The city count comes first so the reader knows how many City records follow before the
        // id flag.
        dest.writeInt(cities.size)
        for (city in cities) {
            city.writeToParcel(dest, 0)
        }
        if (id != null) {
            dest.writeInt(1)
            dest.writeInt(id)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(currencyCode)
        if (info != null) {
            dest.writeInt(1)
            info!!.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Country> {

            // Reads exactly the sequence that writeToParcel wrote. Kotlin evaluates these
            // arguments left to right, so the argument order here is also the read order and must
            // match the write order field for field.
            override fun createFromParcel(source: Parcel): Country {
                return Country(source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        List(source.readInt()) {
                            City.CREATOR.createFromParcel(source)
                        },
                        if (source.readInt() != 0) {
                            source.readInt()
                        } else {
                            null
                        },
                        source.readString(),
                        if (source.readInt() != 0) {
                            parcelableCreator<CountryInfo>().createFromParcel(source)
                        } else {
                            null
                        })
            }

            override fun newArray(size: Int): Array<Country?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Compares all eight properties by value. cities uses List equality, so both the order of the
     * cities and each City's own equals affect the result.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Country) return false
        return mcc == other.mcc &&
                countryCode == other.countryCode &&
                name == other.name &&
                locale == other.locale &&
                cities == other.cities &&
                id == other.id &&
                currencyCode == other.currencyCode &&
                info == other.info
    }

    /**
     * Folds each property's hash with the multiply-by-31 scheme and uses 0 for nulls. It covers
     * the same fields as equals, so objects that are equal always hash the same.
     */
    override fun hashCode(): Int {
        var result = mcc?.hashCode() ?: 0
        result = 31 * result + (countryCode?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (locale?.hashCode() ?: 0)
        result = 31 * result + cities.hashCode()
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (currencyCode?.hashCode() ?: 0)
        result = 31 * result + (info?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Country(mcc=$mcc, countryCode=$countryCode, name=$name, locale=$locale, cities=$cities, id=$id, currencyCode=$currencyCode, info=$info)"
    }
}
