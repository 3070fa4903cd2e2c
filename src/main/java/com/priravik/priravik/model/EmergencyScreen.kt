/*
 * Describes an emergency screen: a text, whether new entries may be added, and an optional list of
 * phones. The list is parcelled inline as a presence flag, a count, then each EmergencyPhone
 * written by its own writeToParcel. createFromParcel reads that layout back through
 * EmergencyPhone.CREATOR, so the two sides must change together.
 */
package com.priravik.priravik.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class EmergencyScreen(
    @SerializedName("Description") val description: String,
    @SerializedName("CanAddNew") val canAddNew: Boolean,
    @SerializedName("EmergencyPhones") val emergencyPhones: List<EmergencyPhone>?
) : Parcelable {

    companion object EmergencyScreenCreator : Parcelable.Creator<EmergencyScreen> {

        @JvmField
        val CREATOR: Parcelable.Creator<EmergencyScreen> = this

        override fun createFromParcel(source: Parcel) = EmergencyScreen(
            description = source.readString()!!,
            canAddNew = source.readInt() != 0,
            emergencyPhones = if (source.readInt() != 0) {
                // Two phones arrive as 1, 2, id, name, phone, id, name, phone; the loop calls the
                // child creator exactly size times, consuming each entry's fields in turn.
                val size = source.readInt()
                val list = ArrayList<EmergencyPhone>(size)
                for (i in 0 until size) {
                    list.add(EmergencyPhone.CREATOR.createFromParcel(source))
                }
                list
            } else {
                null
            }
        )

        override fun newArray(size: Int) = arrayOfNulls<EmergencyScreen>(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(description)
        dest.writeInt(if (canAddNew) 1 else 0)
        // An empty list still writes flag 1 and count 0, so it comes back as an empty list rather
        // than null.
        if (emergencyPhones != null) {
            dest.writeInt(1)
            dest.writeInt(emergencyPhones.size)
            for (emergencyPhone in emergencyPhones) {
                emergencyPhone.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
    }
}
