/*
 * Holds the id of an offer to drop, filled by Gson from "OfferId"; the private setter leaves
 * Gson's reflection as the only writer outside the class.
 */
package com.priravik.priravik.user.auction

import com.google.gson.annotations.SerializedName

class OfferRemovedContract {
    @SerializedName("OfferId")
    var offerId: String? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OfferRemovedContract) return false

        if (offerId != other.offerId) return false

        return true
    }

    override fun hashCode(): Int {
        // A null id hashes to 0, matching equals, which treats two null ids as equal.
        return offerId?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "OfferRemovedContract(offerId=$offerId)"
    }
}
