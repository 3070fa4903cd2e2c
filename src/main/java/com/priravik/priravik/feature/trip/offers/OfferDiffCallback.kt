/*
 * Compares two offer lists for DiffUtil. Offers with the same offerId count as one item, and that
 * item counts as changed unless the old and new AuctionOffer are equal by ==.
 */
package com.priravik.priravik.feature.trip.offers

import androidx.recyclerview.widget.DiffUtil
import com.priravik.priravik.user.auction.AuctionOffer

class OfferDiffCallback(
    private val oldOffers: List<AuctionOffer>,
    private val newOffers: List<AuctionOffer>,
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldOffers.size

    override fun getNewListSize(): Int = newOffers.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldOffers[oldItemPosition].offerId == newOffers[newItemPosition].offerId
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldOffers[oldItemPosition] == newOffers[newItemPosition]
    }
}
