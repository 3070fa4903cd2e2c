/*
 * Describes a dialog that offers a list of OptionItem services. It has an optional code, button
 * name, title, message and dismiss message, plus an accent flag that defaults to true. Gson maps
 * it, and it is Parcelable and Cloneable. equals, hashCode and toString are written by hand over
 * all seven fields. The options list is parcelled as a presence flag, a count and each item
 * inline. createFromParcel reads the fields back in exactly the order writeToParcel writes them.
 */
package com.priravik.priravik.model.ride

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.priravik.priravik.model.OptionItem

data class ServicesDialog(
        @SerializedName("DialogCode")
        var dialogCode: String? = null,
        @SerializedName("ButtonName")
        var buttonName: String? = null,
        @SerializedName("Title")
        var title: String? = null,
        @SerializedName("Message")
        var message: String? = null,
        @SerializedName("Services")
        var options: ArrayList<OptionItem>? = null,
        @SerializedName("DismissMessage")
        var dismissMessage: String? = null,
        @SerializedName("IsAccent")
        var isAccent: Boolean = true
): Parcelable, Cloneable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Only objects of exactly this class can compare equal. A null other also fails here.
        if (other?.javaClass != javaClass) return false

        other as ServicesDialog

        if (dialogCode != other.dialogCode) return false
        if (buttonName != other.buttonName) return false
        if (title != other.title) return false
        if (message != other.message) return false
        // Lists compare element by element, so this result depends on OptionItem's own equals.
        if (options != other.options) return false
        if (dismissMessage != other.dismissMessage) return false
        if (isAccent != other.isAccent) return false

        return true
    }

    override fun hashCode(): Int {
        // Each null field adds 0, and each step multiplies by 31, so field order changes the hash.
        // With every field null and isAccent true, the result is 1.
        var result = dialogCode?.hashCode() ?: 0
        result = 31 * result + (buttonName?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (options?.hashCode() ?: 0)
        result = 31 * result + (dismissMessage?.hashCode() ?: 0)
        result = 31 * result + (if (isAccent) 1 else 0)
        return result
    }

    override fun describeContents() = 0

    override fun toString(): String {
        return "ServicesDialog(dialogCode=$dialogCode, buttonName=$buttonName, title=$title, message=$message, options=$options, dismissMessage=$dismissMessage, isAccent=$isAccent)"
    }

    public override fun clone(): ServicesDialog {
        // The clone shares the same options list instance, so adding or removing items affects
        // both objects.
        return ServicesDialog(dialogCode, buttonName, title, message, options, dismissMessage, isAccent)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dialogCode)
        parcel.writeString(buttonName)
        parcel.writeString(title)
        parcel.writeString(message)
        // Copying the var into a local lets it smart-cast to non-null.
        val services = options
        if (services != null) {
            parcel.writeInt(1)
            parcel.writeInt(services.size)
            services.forEach { it.writeToParcel(parcel, 0) }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(dismissMessage)
        // isAccent is non-null, so it is written as a plain 1 or 0 with no presence flag.
        parcel.writeInt(if (isAccent) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<ServicesDialog> {
        override fun createFromParcel(parcel: Parcel): ServicesDialog {
            return ServicesDialog(
                    dialogCode = parcel.readString(),
                    buttonName = parcel.readString(),
                    title = parcel.readString(),
                    message = parcel.readString(),
                    options = if (parcel.readInt() != 0) {
                        val size = parcel.readInt()
                        // The list is presized to the read count. A flag of 0 yields null rather
                        // than an empty list, which keeps null and empty distinct across
                        // parceling.
                        ArrayList<OptionItem>(size).apply {
                            repeat(size) { add(OptionItem.CREATOR.createFromParcel(parcel)) }
                        }
                    } else null,
                    dismissMessage = parcel.readString(),
                    isAccent = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ServicesDialog?> {
            return arrayOfNulls(size)
        }
    }

}
