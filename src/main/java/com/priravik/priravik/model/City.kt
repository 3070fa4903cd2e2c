/*
 * Holds one city as Gson reads it and moves it through a Parcel. equals and hashCode use all nine
 * fields, so two cities from separate responses match when all their values match. writeToParcel
 * sets a field order that CityCreator reads back in the same sequence, with a presence flag before
 * each coordinate.
 */
package com.priravik.priravik.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class City(
        @SerializedName("DatacenterGuid") var datacenterGuid: String = "",
        @SerializedName("ID") var cityId: Int = -1,
        @SerializedName("PlaceID") var placeId: Int = -1,
        @SerializedName("Name") var name: String = "",
        @SerializedName("Region") var region: String = "",
        @SerializedName("Tariffs") var tariffs: String = "",
        @SerializedName("Latitude") var latitude: Double? = null,
        @SerializedName("Longitude") var longitude: Double? = null,
        @SerializedName("RegionId") var regionId: Int = -1): Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Value equality over all nine fields; the coordinates compare as nullable Doubles, so two
     * nulls match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is City) return false

        return datacenterGuid == other.datacenterGuid
                && cityId == other.cityId
                && placeId == other.placeId
                && name == other.name
                && region == other.region
                && tariffs == other.tariffs
                && latitude == other.latitude
                && longitude == other.longitude
                && regionId == other.regionId
    }

    /**
     * Folds the same fields as equals, in the same order, with multiplier 31, so equal cities give
     * equal hashes; a null coordinate adds 0.
     */
    override fun hashCode(): Int {
        var result = datacenterGuid.hashCode()
        result = 31 * result + cityId
        result = 31 * result + placeId
        result = 31 * result + name.hashCode()
        result = 31 * result + region.hashCode()
        result = 31 * result + tariffs.hashCode()
        result = 31 * result + (latitude?.hashCode() ?: 0)
        result = 31 * result + (longitude?.hashCode() ?: 0)
        result = 31 * result + regionId
        return result
    }

    override fun toString(): String {
        return "City(datacenterGuid=$datacenterGuid, id=$cityId, placeId=$placeId, name=$name, region=$region, tariffs=$tariffs, lat=$latitude, lon=$longitude, regionId=$regionId)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(datacenterGuid)
        dest.writeInt(cityId)
        dest.writeInt(placeId)
        dest.writeString(name)
        dest.writeString(region)
        dest.writeString(tariffs)

        // A nullable Double gets a 1 or 0 flag first, then the value only when present: latitude
        // null and longitude 30.5 write 0, then 1 and 30.5.
        if (latitude != null) {
            dest.writeInt(1)
            dest.writeDouble(latitude!!)
        } else
            dest.writeInt(0)

        if (longitude != null) {
            dest.writeInt(1)
            dest.writeDouble(longitude!!)
        } else
            dest.writeInt(0)

        dest.writeInt(regionId)
    }

    class CityCreator : Parcelable.Creator<City> {
        override fun createFromParcel(source: Parcel): City {
            // These strings were written from non-null fields, so !! throws only when the parcel
            // does not follow this layout.
            val datacenterGuid: String = source.readString()!!
            val id: Int = source.readInt()
            val placeId: Int = source.readInt()
            val name: String = source.readString()!!
            val region: String = source.readString()!!
            val tariffs: String = source.readString()!!
            val latitude: Double?
            val longitude: Double?
            val regionId: Int

            // Each flag is read before its value, as the writer wrote it; skipping a flag would
            // shift every later field.
            latitude = if (source.readInt() != 0)
                source.readDouble()
            else
                null

            longitude = if (source.readInt() != 0)
                source.readDouble()
            else
                null

            // regionId is written last, so it must be read last.
            regionId = source.readInt()

            return City(
                    datacenterGuid = datacenterGuid,
                    cityId = id,
                    placeId = placeId,
                    name = name,
                    region = region,
                    tariffs = tariffs,
                    latitude = latitude,
                    longitude = longitude,
                    regionId = regionId)
        }

        override fun newArray(size: Int): Array<City?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<City> = CityCreator()
    }
}
