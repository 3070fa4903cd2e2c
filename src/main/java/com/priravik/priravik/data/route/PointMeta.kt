/*
 * Describes one route point as read from JSON: texts, int-coded flags, icon and point types, and
 * an optional nested MeetPointMeta. A point can be copied with clone and flattened to a Parcel.
 * PointMetaCreator reads the fields back in exactly the order writeToParcel writes them. An int
 * marker of 1 or 0 comes before each nullable enum and before the nested object.
 */
package com.priravik.priravik.data.route

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.priravik.base.R

data class PointMeta(
    @SerializedName("AddressesList") var addressesList: Boolean = false,
    @SerializedName("Title") var title: String? = null,
    @SerializedName("Subtitle") var subtitle: String? = null,
    @SerializedName("MeetHint") var meetHint: String? = null,
    @SerializedName("GeoPoint") var geoPoint: Int = 0,
    @SerializedName("Required") var required: Int = 0,
    @SerializedName("IconType") var iconType: IconType? = null,
    @SerializedName("Type") var type: PointType? = null,
    @SerializedName("Removable") var removable: Int = 0,
    @SerializedName("MeetPoint") var meetPointMeta: MeetPointMeta? = null,
    @SerializedName("PoiCategory") var poiCategory: String? = null
) : Parcelable, Cloneable {

    // Not serialized, parcelled or copied by clone()
    var label: String? = null

    /**
     * Each int flag counts as true only when it is exactly 1, so values such as 2 or -1 read as
     * false.
     */
    val isGeoPoint: Boolean
        get() = geoPoint == 1

    val isRemovable: Boolean
        get() = removable == 1

    val isRequired: Boolean
        get() = required == 1

    /**
     * False for a null, empty or whitespace-only hint.
     */
    fun hasMeetHint(): Boolean {
        return !meetHint.isNullOrBlank()
    }

    /**
     * Copies field by field, but meetPointMeta is the same object reference, so changing its flags
     * through the clone also changes them on the original.
     */
    public override fun clone(): PointMeta {
        val pointMeta = PointMeta()
        pointMeta.addressesList = addressesList
        pointMeta.title = title
        pointMeta.subtitle = subtitle
        pointMeta.meetHint = meetHint
        pointMeta.geoPoint = geoPoint
        pointMeta.required = required
        pointMeta.iconType = iconType
        pointMeta.type = type
        pointMeta.removable = removable
        pointMeta.meetPointMeta = meetPointMeta
        pointMeta.poiCategory = poiCategory
        return pointMeta
    }

    /**
     * The order here must match PointMetaCreator exactly. Enums are written by constant name, such
     * as COURIER, not by their JSON string, after a 1 marker; a lone 0 marker stands for null.
     * Nullable strings are written directly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (addressesList == true) 1 else 0)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(meetHint)
        parcel.writeInt(geoPoint)
        parcel.writeInt(required)
        if (iconType != null) {
            parcel.writeInt(1)
            parcel.writeString(iconType?.name)
        } else {
            parcel.writeInt(0)
        }
        if (type != null) {
            parcel.writeInt(1)
            parcel.writeString(type?.name)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(removable)
        if (meetPointMeta != null) {
            parcel.writeInt(1)
            // The nested meta writes its four ints inline right after the marker, so the creator
            // can pass the same Parcel, at the same position, to MeetPointMeta.CREATOR.
            meetPointMeta?.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(poiCategory)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Maps the icon type to a drawable resource id; an unset icon type gives null, so callers must
     * allow for no icon.
     */
    val iconRes: Int?
        get() = when (iconType) {
            IconType.BRING_AND_PURCHASE -> R.drawable.ic_shopping_24dp
            IconType.COURIER -> R.drawable.ic_cargo_24dp
            else -> null
        }

    class PointMetaCreator : Parcelable.Creator<PointMeta> {
        override fun createFromParcel(`in`: Parcel): PointMeta {

            val addressesList = `in`.readInt() != 0
            val title = `in`.readString()
            val subtitle = `in`.readString()
            val hint = `in`.readString()
            val geoPoint = `in`.readInt()
            val required = `in`.readInt()
            // valueOf needs the exact constant name that writeToParcel wrote; any other name
            // throws IllegalArgumentException.
            val icon = if (`in`.readInt() != 0) IconType.valueOf(`in`.readString()!!) else null
            val type = if (`in`.readInt() != 0) PointType.valueOf(`in`.readString()!!) else null
            val removable = `in`.readInt()
            val meetPointMeta = if (`in`.readInt() != 0) MeetPointMeta.CREATOR.createFromParcel(`in`) else null
            val poiCategory = `in`.readString()

            // These arguments are positional, so they rely on the constructor's parameter order,
            // which here matches the parcel order.
            return PointMeta(
                addressesList,
                title,
                subtitle,
                hint,
                geoPoint,
                required,
                icon,
                type,
                removable,
                meetPointMeta,
                poiCategory
            )
        }

        override fun newArray(size: Int): Array<PointMeta?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PointMeta> = PointMetaCreator()
    }
}
