/*
 * Holds a field name, its editable value and an optional type string. The object is parcelled as
 * three strings, written by writeToParcel and read by createFromParcel in the same order.
 */
package com.priravik.priravik.feature.debug

import android.os.Parcel
import android.os.Parcelable

data class DebugField(
    val name: String,
    var value: String,
    val valueType: String?
) : Parcelable {

    /**
     * Only name and value are checked; valueType is ignored, so a field with a null type still
     * counts as valid.
     */
    fun isValid(): Boolean {
        return name.isNotEmpty() && value.isNotEmpty()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel: name, value, valueType.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(value)
        parcel.writeString(valueType)
    }

    companion object CREATOR : Parcelable.Creator<DebugField> {
        override fun createFromParcel(parcel: Parcel?): DebugField {
            return with(parcel!!) {
                DebugField(
                    readString(), readString(), readString()
                )
            }
        }

        override fun newArray(size: Int): Array<out DebugField?> {
            return arrayOfNulls(size)
        }

    }
}
