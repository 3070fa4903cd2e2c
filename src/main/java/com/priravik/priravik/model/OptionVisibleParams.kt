/*
 * Holds the visibility rule attached to an option: the state to apply, the conditions in params,
 * and a description. It is parcelled by hand with 1/0 presence flags for its two nullable objects.
 * OptionItem.writeToParcel writes it inline, and OptionItem.CREATOR reads it back through this
 * CREATOR, so both methods must keep the same order.
 */
package com.priravik.priravik.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

data class OptionVisibleParams(
        @field:SerializedName("DisableDescription") val disableDescription: String? = null,
        @field:SerializedName("VisibleType") val visibleType: VisibilityState? = null,
        @field:SerializedName("Params") val params: VisibleParams? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(disableDescription)
        // The flag lets a null visibleType round-trip, because valueOf is only called when the
        // flag is 1.
        if (visibleType != null) {
            out.writeInt(1)
            out.writeString(visibleType.name)
        } else {
            out.writeInt(0)
        }
        if (params != null) {
            out.writeInt(1)
            params.writeToParcel(out, 0)
        } else {
            out.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<OptionVisibleParams> {
        override fun createFromParcel(In: Parcel): OptionVisibleParams {
            return OptionVisibleParams(
                    In.readString(),
                    if (In.readInt() != 0) {
                        VisibilityState.valueOf(In.readString()!!)
                    } else {
                        null
                    },
                    if (In.readInt() != 0) {
                        // The params written via its own writeToParcel are read back through the
                        // creator that parcelableCreator resolves for VisibleParams.
                        parcelableCreator<VisibleParams>().createFromParcel(In)
                    } else {
                        null
                    })
        }

        override fun newArray(size: Int): Array<OptionVisibleParams?> {
            return arrayOfNulls(size)
        }
    }

}
