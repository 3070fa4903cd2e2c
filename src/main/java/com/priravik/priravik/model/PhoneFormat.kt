/*
 * Holds a prefix, a type and a list of phone input masks in which each '#' marks one digit slot,
 * and can travel as a Parcelable. getMaxMaskLength uses countMaskDigits to find how many digits
 * the longest mask takes.
 */
package com.priravik.priravik.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class PhoneFormat(@SerializedName(value = "Masks") val masks: List<String>? = null,
                  @SerializedName(value = "Prefix") val prefix: String? = null,
                  @SerializedName(value = "Type") val type: String? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * writeStringList also accepts a null list, and createStringArrayList in CREATOR returns null
     * for it, so masks keeps its nullness after a round trip.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(masks)
        dest.writeString(prefix)
        dest.writeString(type)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<PhoneFormat> {

            override fun createFromParcel(source: Parcel): PhoneFormat {
                // Masks are read first because they were written first.
                val phoneMasks = source.createStringArrayList()

                return PhoneFormat(phoneMasks,
                        source.readString(),
                        source.readString())
            }

            override fun newArray(size: Int): Array<PhoneFormat?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Counts only '#' characters and ignores every other symbol, so "(###) ###-##" gives 8.
         */
        fun countMaskDigits(mask: String): Int {
            return buildString {
               mask.forEach { c ->
                   if (c == '#') append(c)
               }
            }.length
        }
    }

    /**
     * Returns the largest digit count among all masks, or 0 when masks is null or empty. For
     * example, the masks "###" and "##-##" give 4.
     */
    fun getMaxMaskLength(): Int {
        var maxLength = 0

        masks?.forEach { mask ->
            val maskLength = countMaskDigits(mask)

            if (maskLength > maxLength) {
                maxLength = maskLength
            }
        }

        return maxLength
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PhoneFormat) return false
        return masks == other.masks &&
                prefix == other.prefix &&
                type == other.type
    }

    override fun hashCode(): Int {
        var result = masks?.hashCode() ?: 0
        result = 31 * result + (prefix?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PhoneFormat(masks=$masks, prefix=$prefix, type=$type)"
    }
}
