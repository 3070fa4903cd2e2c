/*
 * Gson-mapped link entry read from capitalized JSON keys, with value equality over all four
 * fields.
 */
package com.priravik.priravik.model

import com.google.gson.annotations.SerializedName

class LinkItem(
    @SerializedName("Url") val customUrl: String,
    @SerializedName("Title") val customUrlTitle: String?,
    @SerializedName("Type") val type: String?,
    @SerializedName("Inside") val isInside: Boolean
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LinkItem) return false

        if (customUrl != other.customUrl) return false
        if (customUrlTitle != other.customUrlTitle) return false
        if (type != other.type) return false
        if (isInside != other.isInside) return false

        return true
    }

    /**
     * Combines the fields with the usual 31 multiplier; a null title or type adds 0 and isInside
     * adds 1 or 0, so any two items that are equal also hash equally.
     */
    override fun hashCode(): Int {
        var result = customUrl.hashCode()
        result = 31 * result + (customUrlTitle?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (if (isInside) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "LinkItem(customUrl=$customUrl, customUrlTitle=$customUrlTitle, type=$type, isInside=$isInside)"
    }
}
