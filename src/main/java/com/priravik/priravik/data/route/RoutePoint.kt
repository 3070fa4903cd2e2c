/*
 * Wraps an optional point meta and an optional route point response, derives display text from
 * them, and carries both across Android Parcels. The display methods try the point first and fall
 * back to the meta. writeToParcel puts a 1/0 presence flag before each field, meta first and then
 * point, and Creator reads them back in that same order, so the two must change together.
 */
package com.priravik.priravik.data.route

import android.os.Parcel
import android.os.Parcelable
import com.priravik.priravik.model.RoutePointResponse

class RoutePoint(
    var meta: PointMeta? = null,
    var point: RoutePointResponse? = null
) : Parcelable {

    /**
     * The leading null only opens the elvis chain. The result is the point's formatted subtitle,
     * else the meta subtitle. It is null when neither gives a value.
     */
    fun getDisplayName(withSubtitle: Boolean = true): String? = null
        ?: point?.formatSubtitle(withSubtitle)
        ?: meta?.subtitle

    // Prefers the point's own title, then a non-empty label, then the meta title
    fun getDescription(titleRes: Int? = null): String? = null
        ?: point?.formatTitle(titleRes)
        ?: meta?.label?.takeIf { it.isNotEmpty() }
        ?: meta?.title

    fun hasNoPoint(): Boolean {
        return point == null
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RoutePoint) return false
        if (meta != other.meta) return false
        if (point != other.point) return false
        return true
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a nullable value yields 0 for null, so a RoutePoint with both
        // fields empty hashes to 0.
        var result = meta.hashCode()
        result = 31 * result + point.hashCode()
        return result
    }

    override fun toString(): String {
        return "RoutePoint(meta=$meta, point=$point)"
    }

    /**
     * The flags argument is not forwarded; nested objects are always written with 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        meta.let {
            if (it != null) {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }
        }
        point.let {
            if (it != null) {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }
        }
    }

    class Creator : Parcelable.Creator<RoutePoint> {

        override fun createFromParcel(`in`: Parcel): RoutePoint {
            // The constructor arguments are evaluated in order, so meta's flag and data are read
            // before point's, matching writeToParcel.
            return RoutePoint(
                if (`in`.readInt() != 0) PointMeta.CREATOR.createFromParcel(`in`) else null,
                if (`in`.readInt() != 0) RoutePointResponse.CREATOR.createFromParcel(`in`) else null
            )
        }

        override fun newArray(size: Int): Array<RoutePoint?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RoutePoint> = Creator()
    }
}
