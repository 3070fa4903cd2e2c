/*
 * Holds one route address as Gson reads it through the SerializedName keys, and turns it into
 * display text, an XML point element and a Parcel. formatTitle and formatSubtitle together build
 * the two lines shown for a point. isSameRoutePoint compares points by location fields rather than
 * by data-class equality. clone returns a data-class copy. All fields are var, so a point can be
 * changed in place after parsing.
 */
package com.priravik.priravik.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName

/**
 * One address of a route, as the server returns it from address search and inside orders,
 * templates and settings. A point built on the device from coordinates has addressId 0. cityId is
 * the place (city) id the address belongs to, and placeName/placeDescription describe that place.
 * The parcel order in writeToParcel and createFromParcel lists the fields in constructor order,
 * so a new field must be added to both.
 */
data class RoutePointResponse(
    @SerializedName("AddressId") var addressId: Int? = null,
    @SerializedName("StreetId") var streetId: Int? = null,
    @SerializedName("House") var house: String? = null,
    @SerializedName("AddressName") var addressName: String? = null,
    @SerializedName("Name") var name: String? = null,
    @SerializedName("Comment") var comment: String? = null,
    @SerializedName("Latitude") var latitude: Double? = null,
    @SerializedName("Longitude") var longitude: Double? = null,
    @SerializedName("PlaceId") var cityId: Int? = null,
    @SerializedName("PlaceName") var placeName: String? = null,
    @SerializedName("PlaceDescription") var placeDescription: String? = null,
    @SerializedName("AddressType") var addressType: AddressType? = null,
    @SerializedName("IsAddress") var isAddress: Int? = null,
    @SerializedName("PatternName") var patternName: String? = null,
    @SerializedName("MarkerColor") var markerColor: String? = null,
    @SerializedName("AddressHistoryOccasionalId") var addressHistoryOccasionalId: Int = 0
) : Parcelable, Cloneable {

    /**
     * The constant names are the JSON values.
     */
    enum class AddressType {
        /**
         * createFromParcel rebuilds the type with valueOf on the written name, so renaming a
         * constant breaks parcels as well as JSON, and an unknown name throws
         * IllegalArgumentException.
         */
        Street,
        FullAddress,
        RuralPoi,
        UrbanPoi,
        City,
        Village
    }

    /**
     * The address type as its JSON code, e.g. "FullAddress"; null when the type is unknown.
     */
    val addressTypeCode: String?
        get() = addressType?.name

    /**
     * Uses the full address text as the title, for points that only have an address line, such
     * as those built from coordinates or a deep link.
     */
    fun fillTitleFromAddress() {
        // Replaces any existing name, and sets it to null when addressName is null.
        name = addressName
    }

    /**
     * The title is the name, or the address line when there is no name. When the point lies in
     * another place than currentCityId and the place has a name, it is appended, e.g.
     * "Main st 5, Kazan". A null currentCityId never appends it.
     */
    fun formatTitle(currentCityId: Int?): String? {
        // A blank name counts as missing, e.g. name " " with addressName "Main st 5" gives "Main
        // st 5".
        val title = name?.takeIf { it.isNotBlank() } ?: addressName
        // Both ids must be known and differ, and both placeName and the title must be non-blank;
        // otherwise the title is returned as it is, possibly null.
        if (currentCityId != null && cityId != null && cityId != currentCityId &&
            !placeName.isNullOrBlank() && !title.isNullOrBlank()) {
            return "$title, $placeName"
        }
        return title
    }

    /**
     * The address line when it differs from the title, followed by the place description when
     * withPlace is set. Null when there is nothing to show.
     */
    fun formatSubtitle(withPlace: Boolean): String? {
        val parts = ArrayList<String>()
        // The address line is dropped when it equals the name, e.g. after fillTitleFromAddress, so
        // the title is not repeated; name "Home" with "Main st 5" and description "Kazan region"
        // gives "Main st 5, Kazan region" when withPlace is set.
        addressName?.takeIf { it.isNotBlank() && it != name }?.let { parts.add(it) }
        if (withPlace) {
            placeDescription?.takeIf { it.isNotBlank() }?.let { parts.add(it) }
        }
        return if (parts.isEmpty()) null else parts.joinToString(", ")
    }

    /**
     * Two points are the same address when address, street, house and coordinates all match; the
     * comment and the display texts are not compared. A null other is never the same.
     */
    fun isSameRoutePoint(other: RoutePointResponse?): Boolean {
        if (other == null) return false
        // Coordinates must match exactly, and two nulls count as equal.
        return addressId == other.addressId &&
                streetId == other.streetId &&
                house == other.house &&
                latitude == other.latitude &&
                longitude == other.longitude
    }

    /**
     * One point element of the "additionalPoints" request value. The attributes carry the same
     * values as the start and end keys of the route request; absent values are left out.
     */
    fun toXml(): String {
        val builder = StringBuilder("<point")
        // Null values are skipped and the rest are escaped with htmlEncode, e.g. the comment Gate
        // "B" becomes rem="Gate &quot;B&quot;", so quotes and ampersands cannot break the
        // attribute.
        fun attr(key: String, value: Any?) {
            if (value != null) {
                builder.append(' ').append(key).append("=\"")
                    .append(TextUtils.htmlEncode(value.toString())).append('"')
            }
        }
        // The attribute names are fixed by the request: addressId goes out as quick, streetId as
        // street, comment as rem and cityId as placeId, and name, type and the other fields are
        // not sent. A point with only coordinates gives <point latitude="55.7" longitude="37.6"/>.
        attr("quick", addressId)
        attr("addressName", addressName)
        attr("street", streetId)
        attr("house", house)
        attr("latitude", latitude)
        attr("longitude", longitude)
        attr("rem", comment)
        attr("placeId", cityId)
        builder.append("/>")
        return builder.toString()
    }

    /**
     * Every field holds an immutable value, so setting a var on the copy leaves the original
     * unchanged.
     */
    public override fun clone(): RoutePointResponse = copy()

    override fun describeContents(): Int = 0

    /**
     * Nullable numbers and the type are preceded by a 1/0 presence flag; strings are written as
     * they are.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order must match the read order in createFromParcel exactly, since a Parcel
        // has no field names and one field out of place shifts every later read.
        writeInt(dest, addressId)
        writeInt(dest, streetId)
        dest.writeString(house)
        dest.writeString(addressName)
        dest.writeString(name)
        dest.writeString(comment)
        writeDouble(dest, latitude)
        writeDouble(dest, longitude)
        writeInt(dest, cityId)
        dest.writeString(placeName)
        dest.writeString(placeDescription)
        // A null type is written as a null string and reads back as null.
        dest.writeString(addressType?.name)
        writeInt(dest, isAddress)
        dest.writeString(patternName)
        dest.writeString(markerColor)
        // Not nullable, so it is written without a presence flag and read back with a plain
        // readInt.
        dest.writeInt(addressHistoryOccasionalId)
    }

    /**
     * E.g. 5 is written as the ints 1 and 5, and null as the single int 0.
     */
    private fun writeInt(dest: Parcel, value: Int?) {
        if (value != null) {
            dest.writeInt(1)
            dest.writeInt(value)
        } else {
            dest.writeInt(0)
        }
    }

    private fun writeDouble(dest: Parcel, value: Double?) {
        if (value != null) {
            dest.writeInt(1)
            dest.writeDouble(value)
        } else {
            dest.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<RoutePointResponse> {
        override fun createFromParcel(source: Parcel): RoutePointResponse {
            return RoutePointResponse(
                addressId = if (source.readInt() != 0) source.readInt() else null,
                streetId = if (source.readInt() != 0) source.readInt() else null,
                house = source.readString(),
                addressName = source.readString(),
                name = source.readString(),
                comment = source.readString(),
                latitude = if (source.readInt() != 0) source.readDouble() else null,
                longitude = if (source.readInt() != 0) source.readDouble() else null,
                cityId = if (source.readInt() != 0) source.readInt() else null,
                placeName = source.readString(),
                placeDescription = source.readString(),
                addressType = source.readString()?.let { AddressType.valueOf(it) },
                isAddress = if (source.readInt() != 0) source.readInt() else null,
                patternName = source.readString(),
                markerColor = source.readString(),
                addressHistoryOccasionalId = source.readInt()
            )
        }

        override fun newArray(size: Int): Array<RoutePointResponse?> = arrayOfNulls(size)
    }
}
