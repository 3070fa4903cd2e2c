/*
 * In-memory auction offers: list them, add one, remove or hide one by id.
 */
package com.priravik.priravik.repository

import com.priravik.priravik.user.auction.AuctionOffer

interface OfferCache {
    fun getOffers(): List<AuctionOffer>
    fun removeOffer(offerId: String)
    fun addOffer(offer: AuctionOffer)
    fun hideOffer(offerId: String)
}
