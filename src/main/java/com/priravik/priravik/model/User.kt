/*
 * Holds a user's phone, code, auth key, call-centre value and a nested Location, and carries them
 * between Android components through Parcel and into a request as a string map. toParams copies
 * only non-blank strings and a positive city id, so callCentre and the other Location fields never
 * reach the map. The parcel layout is User's four strings followed by Location's three strings and
 * two ints, and every writer and CREATOR must keep that order.
 */
package com.priravik.priravik.model

import android.os.Parcel
import android.os.Parcelable
import androidx.collection.ArrayMap

data class User(
        var phone: String? = "",
        var code: String? = "",
        var authKey: String? = "",
        var callCentre: String? = "",
        var location: Location = Location()
) : Parcelable {

    /**
     * Any id of zero or below, such as the default -1, becomes an empty string so toParams leaves
     * out "city"; 42 becomes "42".
     */
    private fun cityIdText(cityId: Int): String = when {
        cityId > 0 -> cityId.toString()
        else -> ""
    }

    fun toParams(): Map<String, String> {
        // A null or blank value leaves its key absent rather than mapped to an empty string, so an
        // all-default User yields an empty map.
        val params = ArrayMap<String, String>()

        phone?.takeIf { it.isNotBlank() }?.let { params["phone"] = it }
        code?.takeIf { it.isNotBlank() }?.let { params["code"] = it }
        authKey?.takeIf { it.isNotBlank() }?.let { params["authKey"] = it }

        cityIdText(location.cityId).takeIf { it.isNotBlank() }?.let { params["city"] = it }

        return params
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(phone)
        dest.writeString(code)
        dest.writeString(authKey)
        dest.writeString(callCentre)
        // Location is written inline after the four strings, and createFromParcel reads it at the
        // same spot, so reordering either side misaligns every later read.
        location.writeToParcel(dest, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<User> = object : Parcelable.Creator<User> {

            // Arguments are read in writeToParcel's order: phone, code, authKey, callCentre, then
            // the nested Location.
            override fun createFromParcel(source: Parcel): User = User(source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(), Location.CREATOR.createFromParcel(source))

            override fun newArray(size: Int): Array<User?> = arrayOfNulls(size)
        }
    }

    /**
     * A cityId or placeId of -1 is the default; only cityId feeds User.toParams.
     */
    data class Location(
            val countryName: String? = "",
            val countryMCC: String? = "",
            val cityName: String? = "",
            val cityId: Int = -1,
            var placeId: Int = -1
    ) : Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(countryName)
            dest.writeString(countryMCC)
            dest.writeString(cityName)
            dest.writeInt(cityId)
            dest.writeInt(placeId)
        }

        fun getCountryTitle() = countryName

        fun getCityTitle() = cityName

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Location> = object : Parcelable.Creator<Location> {

                // Reads the three strings, then cityId and placeId, matching writeToParcel's order
                // exactly.
                override fun createFromParcel(source: Parcel): Location = Location(source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readInt(),
                        source.readInt()
                )

                override fun newArray(size: Int): Array<Location?> = arrayOfNulls(size)
            }
        }
    }
}
