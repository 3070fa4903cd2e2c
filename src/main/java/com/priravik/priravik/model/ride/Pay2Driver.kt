/*
 * Describes a pay-to-driver button with an optional name, description, list of pay commands and
 * floating flag, all mutable and nullable. Gson maps it, and it is Parcelable. The list is
 * parcelled as a presence flag, then a count, then each PayCommand inline. The Boolean is
 * parcelled as a presence flag followed by 1 or 0. clone returns a copy that has its own list.
 */
package com.priravik.priravik.model.ride

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Pay2Driver(
    @SerializedName("ButtonName")
    var buttonName: String? = null,
    @SerializedName("Description")
    var description: String? = null,
    @SerializedName("PayCommands")
    var payCommands: MutableList<PayCommand>? = null,
    @SerializedName("IsFloating")
    var isFloating: Boolean? = null
) : Parcelable, Cloneable {

    companion object CREATOR : Parcelable.Creator<Pay2Driver> {
        override fun createFromParcel(parcel: Parcel): Pay2Driver {
            return Pay2Driver(
                buttonName = parcel.readString(),
                description = parcel.readString(),
                payCommands = if (parcel.readInt() != 0) {
                    // The flag is read before the count, so a null list (flag 0) reads no count
                    // and no commands.
                    MutableList(parcel.readInt()) { PayCommand.CREATOR.createFromParcel(parcel) }
                } else null,
                isFloating = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            )
        }

        override fun newArray(size: Int): Array<Pay2Driver?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(buttonName)
        parcel.writeString(description)
        // Copying the var into a local lets it smart-cast to non-null.
        val commands = payCommands
        if (commands != null) {
            parcel.writeInt(1)
            parcel.writeInt(commands.size)
            commands.forEach { it.writeToParcel(parcel, 0) }
        } else {
            parcel.writeInt(0)
        }
        if (isFloating != null) {
            parcel.writeInt(1)
            // A var cannot be smart-cast, so comparing with true turns the value into the 1 or 0
            // that is written.
            parcel.writeInt(if (isFloating == true) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents() = 0

    public override fun clone(): Pay2Driver {
        // The new list holds the same PayCommand objects, so editing a command's text shows in
        // both copies. A null payCommands becomes an empty list in the clone.
        val commands = mutableListOf<PayCommand>()
        payCommands?.let { realCommands -> commands.addAll(realCommands) }
        return Pay2Driver(buttonName, description, commands, isFloating)
    }

}
