/*
 * Live tracking state for an order: driver coordinates and bearing, other drivers' positions,
 * route text, a list of route points, a status and a vehicle category, read by Gson and passable
 * as a Parcelable. Bearing and map icon both depend on the category through isVehicleCategory and
 * getMapIcon, which are called on a nullable value, so they must be extensions that accept a null
 * receiver. writeToParcel puts a 0/1 presence flag before each nullable number, list and enum,
 * while strings go out bare because writeString accepts null. The creator has to read everything
 * back in exactly the same order.
 */
package com.priravik.priravik.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

class TrackOrder(
    var orderId: Long? = null,
    @SerializedName("DateCoord") private val dateCoord: String? = null,
    @SerializedName("DriverLat") var driverLat: Double? = null,
    @SerializedName("DriverLon") var driverLon: Double? = null,
    @SerializedName("DriverBearing") private var driverBearing: Double? = 0.0,
    @SerializedName("DriversPositions") val driversPositions: List<DriverPosition>? = null,
    @SerializedName("CalcRoadToStart") val calcRoadToStart: String? = null,
    @SerializedName("CalcRoad") var calcRoad: String? = null,
    @SerializedName("Route") val route: List<Point2>? = null,
    @SerializedName("StatusCode") private val statusCode: String? = null,
    @SerializedName("CategoryCode") val categoryCode: VehicleCategory? = null
) : Parcelable {

    /**
     * Returns the stored bearing only when hasDriverBearing is true and 0.0 otherwise; the stored
     * value itself can be null, hence the nullable type.
     */
    val driverBearingOrZero: Double?
        get() = if (hasDriverBearing()) driverBearing else 0.0

    val categoryCodeValue: Int
        get() = categoryCode.getMapIcon()

    /**
     * True only when isVehicleCategory reports so for the current category, which may be null.
     */
    fun hasDriverBearing(): Boolean {
        return categoryCode.isVehicleCategory()
    }

    /**
     * Apart from the constructor, the only way to change the private bearing.
     */
    fun setDriverBearing(bearing: Double) {
        driverBearing = bearing
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares the raw stored bearing, not driverBearingOrZero, so two orders that display the
     * same bearing can still be unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrackOrder) return false

        if (orderId != other.orderId) return false
        if (dateCoord != other.dateCoord) return false
        if (driverLat != other.driverLat) return false
        if (driverLon != other.driverLon) return false
        if (driverBearing != other.driverBearing) return false
        if (driversPositions != other.driversPositions) return false
        if (calcRoadToStart != other.calcRoadToStart) return false
        if (calcRoad != other.calcRoad) return false
        if (route != other.route) return false
        if (statusCode != other.statusCode) return false
        if (categoryCode != other.categoryCode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = orderId?.hashCode() ?: 0
        result = 31 * result + (dateCoord?.hashCode() ?: 0)
        result = 31 * result + (driverLat?.hashCode() ?: 0)
        result = 31 * result + (driverLon?.hashCode() ?: 0)
        result = 31 * result + (driverBearing?.hashCode() ?: 0)
        result = 31 * result + (driversPositions?.hashCode() ?: 0)
        result = 31 * result + (calcRoadToStart?.hashCode() ?: 0)
        result = 31 * result + (calcRoad?.hashCode() ?: 0)
        result = 31 * result + (route?.hashCode() ?: 0)
        result = 31 * result + (statusCode?.hashCode() ?: 0)
        result = 31 * result + (categoryCode?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TrackOrder(orderId=$orderId, dateCoord=$dateCoord, driverLat=$driverLat, driverLon=$driverLon, driverBearing=$driverBearing, driversPositions=$driversPositions, calcRoadToStart=$calcRoadToStart, calcRoad=$calcRoad, route=$route, statusCode=$statusCode, categoryCode=$categoryCode)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Presence flag pattern, 1 and then the value or just 0; for example, orderId 42 writes 1
        // and then 42L, while null writes only 0.
        orderId?.let {
            dest.writeInt(1)
            dest.writeLong(it)
        } ?: run { dest.writeInt(0) }

        dest.writeString(dateCoord)

        driverLat?.let {
            dest.writeInt(1)
            dest.writeDouble(it)
        } ?: run { dest.writeInt(0) }

        driverLon?.let {
            dest.writeInt(1)
            dest.writeDouble(it)
        } ?: run { dest.writeInt(0) }

        driverBearing?.let {
            dest.writeInt(1)
            dest.writeDouble(it)
        } ?: run { dest.writeInt(0) }

        // A list is written as a flag, its size, and then each element's own writeToParcel with
        // flags 0; an empty list writes 1, 0 and is read back as an empty list, not as null.
        driversPositions?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            it.forEach { driverPosition -> driverPosition.writeToParcel(dest, 0) }
        } ?: run { dest.writeInt(0) }

        dest.writeString(calcRoadToStart)
        dest.writeString(calcRoad)

        route?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            it.forEach { point -> point.writeToParcel(dest, 0) }
        } ?: run { dest.writeInt(0) }

        dest.writeString(statusCode)

        // The category is stored by its constant name and restored with valueOf.
        categoryCode?.let {
            dest.writeInt(1)
            dest.writeString(it.name)
        } ?: run { dest.writeInt(0) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrackOrder> = TrackOrderCreator()
    }

    class TrackOrderCreator : Parcelable.Creator<TrackOrder> {
        override fun newArray(size: Int): Array<out TrackOrder?> = arrayOfNulls(size)

        /**
         * Arguments are evaluated left to right, which keeps each read in step with writeToParcel;
         * for a list, the flag is read in the condition before the size is read for the range.
         */
        override fun createFromParcel(source: Parcel): TrackOrder = TrackOrder(
            source.readInt().takeIf { it != 0 }?.let { source.readLong() },
            source.readString(),
            source.readInt().takeIf { it != 0 }?.let { source.readDouble() },
            source.readInt().takeIf { it != 0 }?.let { source.readDouble() },
            source.readInt().takeIf { it != 0 }?.let { source.readDouble() },
            if (source.readInt() != 0) (0 until source.readInt()).map { DriverPosition.CREATOR.createFromParcel(source) } else null,
            source.readString(),
            source.readString(),
            if (source.readInt() != 0) (0 until source.readInt()).map { parcelableCreator<Point2>().createFromParcel(source) } else null,
            source.readString(),
            source.readInt().takeIf { it != 0 }?.let { VehicleCategory.valueOf(source.readString()!!) }
        )
    }
}
