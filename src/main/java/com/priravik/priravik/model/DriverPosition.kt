/*
 * Holds one driver's map position as Gson decodes it from the server keys in the annotations, and
 * lets it pass between Android components as a Parcelable. The icon and bearing accessors both
 * depend on the vehicle category. The companion rebuilds an instance by reading the parcel fields
 * in exactly the order writeToParcel writes them, with an int flag before each nullable field.
 */
package com.priravik.priravik.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DriverPosition(
    @SerializedName("Id") val id: Long? = null,
    @SerializedName("Lat") val latitude: Double = 0.0,
    @SerializedName("Lon") val longitude: Double = 0.0,
    @SerializedName("Bearing")
    private val bearing: Double = 0.0,
    @SerializedName("MinZoom") val minZoom: Int = 0,
    @SerializedName("CategoryCode") val categoryCode: VehicleCategory? = null
) : Parcelable {

    fun getDriverId() = id

    /**
     * Returns the stored bearing only when the category check in hasBearing passes, and 0.0
     * otherwise, whatever bearing the server sent.
     */
    fun getBearing(): Double? = if (hasBearing()) bearing else 0.0

    fun getCategoryCodeValue() = categoryCode.getMapIcon()

    fun hasBearing() = categoryCode.isVehicleCategory()

    companion object DriverPositionCreator : Parcelable.Creator<DriverPosition> {

        // @JvmField exposes CREATOR as a static field, which is where Android looks for a
        // Parcelable's creator; the companion itself implements the interface, so CREATOR points
        // at this.
        @JvmField
        val CREATOR: Parcelable.Creator<DriverPosition> = this

        // categoryCode comes back through valueOf by its constant name, so the name written by
        // writeToParcel must still exist in VehicleCategory when the parcel is read.
        override fun createFromParcel(source: Parcel) = DriverPosition(
            id = if (source.readInt() != 0) source.readLong() else null,
            latitude = source.readDouble(),
            longitude = source.readDouble(),
            bearing = source.readDouble(),
            minZoom = source.readInt(),
            categoryCode = if (source.readInt() != 0) VehicleCategory.valueOf(source.readString()!!) else null
        )

        override fun newArray(size: Int) = arrayOfNulls<DriverPosition>(size)
    }

    override fun describeContents() = 0

    /**
     * Each nullable field is preceded by a 1/0 presence int: with a null id the stream begins 0,
     * lat, lon, and createFromParcel reads the 0 and skips the long, so reordering any write
     * breaks reading.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (id != null) {
            dest.writeInt(1)
            dest.writeLong(id)
        } else {
            dest.writeInt(0)
        }
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        dest.writeDouble(bearing)
        dest.writeInt(minZoom)
        if (categoryCode != null) {
            dest.writeInt(1)
            dest.writeString(categoryCode.name)
        } else {
            dest.writeInt(0)
        }
    }
}
