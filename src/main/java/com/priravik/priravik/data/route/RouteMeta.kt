/*
 * Holds a route's list of points and an optional limit on their number, read from JSON by Gson.
 * clone copies each point through PointMeta.clone. The parcel form is a presence marker, then the
 * list size and each point in turn, then a second marker and maxPoints. RouteMetaCreator reads
 * that same sequence back.
 */
package com.priravik.priravik.data.route

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RouteMeta(
    @SerializedName("Points") var points: MutableList<PointMeta>? = null,
    @SerializedName("MaxPoints") var maxPoints: Int? = null
) : Parcelable, Cloneable {

    public override fun clone(): RouteMeta {
        val rm = RouteMeta()
        // A null list stays null. Otherwise the new list from map is cast to MutableList so it can
        // be assigned to points.
        rm.points = points?.map { it.clone() } as MutableList<PointMeta>?
        rm.maxPoints = maxPoints
        return rm
    }

    /**
     * Returns the index of the first point whose geoPoint is 1, or null when the list is null,
     * empty or has no such point. For example, flags 0, 1, 1 give 1. The return inside the inline
     * forEachIndexed exits this function.
     */
    fun indexOfGeoPoint(): Int? {
        points?.forEachIndexed { index, point ->
            if (point.isGeoPoint) return index
        }
        return null
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Copied into a local val because smart casts do not hold on a mutable var property.
        val points = points
        if (points != null) {
            parcel.writeInt(1)
            parcel.writeInt(points.size)
            for (elem in points) elem.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        val maxPoints = maxPoints
        if (maxPoints != null) {
            parcel.writeInt(1)
            parcel.writeInt(maxPoints)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class RouteMetaCreator : Parcelable.Creator<RouteMeta> {
        override fun createFromParcel(`in`: Parcel): RouteMeta {
            val points = if (`in`.readInt() != 0) {
                // Reads exactly size points; a size of 0 gives an empty list, which stays distinct
                // from the null list marked by a 0 marker.
                var size = `in`.readInt()
                val points = ArrayList<PointMeta>(size)
                while (size != 0) {
                    points += PointMeta.CREATOR.createFromParcel(`in`)
                    size--
                }
                points
            } else {
                null
            }

            // maxPoints is read only when its marker is nonzero, mirroring writeToParcel.
            val maxPoints = if (`in`.readInt() != 0) `in`.readInt() else null

            return RouteMeta(points, maxPoints)
        }

        override fun newArray(size: Int): Array<RouteMeta?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        /**
         * JvmField exposes CREATOR as a plain static field, which is where Android looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<RouteMeta> = RouteMetaCreator()
    }
}
