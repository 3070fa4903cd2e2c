/*
 * Holds one support ticket message as a mutable Gson object whose equality compares values,
 * written out by hand.
 */
package com.priravik.priravik.model

import com.google.gson.annotations.SerializedName

class TicketMessage(
    @SerializedName("id") var id: Long? = null,
    @SerializedName("ticketType") var ticketType: Int? = null,
    @SerializedName("text") var text: String? = null,
    @SerializedName("orderId") var orderId: Long? = null
) {

    /**
     * Compares all four properties, with null equal to null, so two messages built from the same
     * JSON compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return if (other is TicketMessage) {
            this.id == other.id
                && this.ticketType == other.ticketType
                && this.text == other.text
                && this.orderId == other.orderId
        } else {
            false
        }
    }

    /**
     * Mixes the same four properties with the 31-multiplier scheme, counting null as 0, to stay
     * consistent with equals; since every property is var, changing one after storing the object
     * in a hash set changes its hash.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (ticketType?.hashCode() ?: 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (orderId?.hashCode() ?: 0)
        return result
    }

    /**
     * The text labels id as ticketId and orderId as rideId, so log output does not match the
     * property names.
     */
    override fun toString() =
        "TicketMessageGSon(ticketId=$id, ticketType=$ticketType, text=$text, rideId=$orderId)"
}
