/*
 * Keeps offers in a mutable list in the order they were added.
 */
package com.priravik.priravik.repository

import com.priravik.priravik.user.auction.AuctionOffer

class OfferCacheImpl : OfferCache {

    private val offers: MutableList<AuctionOffer> = mutableListOf()

    /**
     * Returns clones of the offers, last added first; any failure while cloning gives an empty
     * list.
     */
    override fun getOffers(): List<AuctionOffer> = try {
        offers.map {
            it.clone()
        }.toMutableList().apply { reverse() }
    } catch (err: Throwable) {
        mutableListOf()
    }

    override fun removeOffer(offerId: String) {
        // Only the first offer with a matching id is removed, and the same holds in hideOffer.
        val offer = offers.firstOrNull { it.offerId == offerId }
        if (offer != null) {
            offers.remove(offer)
        }
    }

    override fun addOffer(offer: AuctionOffer) {
        offers.add(offer)
    }

    /**
     * Hiding only sets waitingConfirm; the offer stays in the list and getOffers still returns it.
     */
    override fun hideOffer(offerId: String) {
        offers.firstOrNull { it.offerId == offerId }?.waitingConfirm = true
    }
}
