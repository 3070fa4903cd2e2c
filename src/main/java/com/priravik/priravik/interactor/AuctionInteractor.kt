/*
 * Declares the auction-offer operations: server calls that accept or decline an offer by order and
 * offer id, local storage and removal of offers, and listeners for changes to the offer list.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.model.ApiResponse
import com.priravik.priravik.user.auction.AuctionOffer

interface AuctionInteractor {
    fun saveOffer(offer: AuctionOffer)
    suspend fun acceptOffer(orderId: Long, offerId: String): ApiResponse?
    suspend fun declineOffer(orderId: Long, offerId: String): ApiResponse?
    fun deleteOffer(offerId: String)
    fun getOffers(): List<AuctionOffer>
    fun deleteOfferLocal(orderId: Long, id: String)
    fun addOffersListener(listener: UniversalDialogCallback)
    fun removeOffersListener(listener: UniversalDialogCallback)
}
