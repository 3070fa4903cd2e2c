/*
 * Profile field that a form requires, read by Gson and passed between Android components as a
 * Parcelable. writeToParcel stores the enum constant's name and then the display name, and the
 * creator reads them back in that order and rebuilds the type with valueOf. Equality and hashing
 * use both fields.
 */
package com.priravik.priravik.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class RequiredProfileField(
    @SerializedName("Type") val type: ProfileFieldType,
    @SerializedName("Name") private val name: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RequiredProfileField) return false

        if (type != other.type) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "RequiredProfileField(type=$type, name=$name)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type.name)
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RequiredProfileField> =
            RequiredProfileField.RequiredProfileFieldCreator()
    }

    class RequiredProfileFieldCreator : Parcelable.Creator<RequiredProfileField> {
        override fun newArray(size: Int): Array<out RequiredProfileField?> = arrayOfNulls(size)

        /**
         * The reads must follow the write order, type name first and then name; valueOf only
         * accepts a name that matches one of the constants.
         */
        override fun createFromParcel(source: Parcel): RequiredProfileField = RequiredProfileField(
            ProfileFieldType.valueOf(source.readString()!!),
            source.readString()!!
        )
    }
}
