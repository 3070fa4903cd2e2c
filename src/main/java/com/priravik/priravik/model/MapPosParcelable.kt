/*
 * Carries a MapPos's x, y and z through a Parcel: fromMapPos copies them in, writeToParcel and
 * CREATOR move them as three doubles, and toMapPos rebuilds a MapPos.
 */
package com.priravik.priravik.model

import android.os.Parcel
import android.os.Parcelable
import com.rallevia.core.MapPos

data class MapPosParcelable(
    private val x: Double,
    private val y: Double,
    private val z: Double
) : Parcelable {

    companion object {

        /**
         * JvmField exposes CREATOR as a static field, where the Parcelable framework looks for it.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<MapPosParcelable> {

            // Reads must follow writeToParcel's x, y, z order, or coordinates get swapped.
            override fun createFromParcel(parcel: Parcel) = MapPosParcelable(
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble()
            )

            override fun newArray(size: Int) = arrayOfNulls<MapPosParcelable?>(size)
        }

        fun fromMapPos(mapPos: MapPos) = MapPosParcelable(
            mapPos.x,
            mapPos.y,
            mapPos.z
        )

    }

    fun toMapPos() = MapPos(
        x,
        y,
        z
    )

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(x)
        parcel.writeDouble(y)
        parcel.writeDouble(z)
    }

}
