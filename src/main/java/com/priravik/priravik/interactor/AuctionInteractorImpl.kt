/*
 * Keeps auction offers in an OfferCache and tells registered listeners when the list changes.
 * acceptOffer and declineOffer call the server on the IO dispatcher and change the cache only when
 * the response reports success: accept hides the offer and decline removes it. saveOffer and
 * deleteOffer change the cache and then notify listeners. deleteOfferLocal and the server paths
 * change the cache without notifying. Adding, removing and notifying listeners all lock on the
 * list itself.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.model.ApiResponse
import com.priravik.priravik.repository.OfferCache
import com.priravik.priravik.user.auction.AuctionOffer
import com.priravik.priravik.utils.AppRuntime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AuctionInteractorImpl(
    private val serverApi: PriravikApi,
    private val auctionRepository: OfferCache
) : AuctionInteractor {

    private val offersListeners = ArrayList<UniversalDialogCallback>()

    /**
     * Each callback runs while the lock is held, so an add or remove from another thread waits
     * until the whole round of notifications ends.
     */
    private fun notifyOffersListeners() {
        synchronized(offersListeners) {
            val size = offersListeners.size
            for (i in 0 until size) {
                offersListeners[i].onUniversalDialogClosed()
            }
        }
    }

    override suspend fun acceptOffer(orderId: Long, offerId: String): ApiResponse? = withContext(Dispatchers.IO) {
        // A null response is returned as null and leaves the cache untouched. A response with
        // isSuccess false is returned as it is.
        serverApi.acceptOffer(orderId, offerId)?.apply {
            if (isSuccess) {
                auctionRepository.hideOffer(offerId)
            }
        }
    }

    override suspend fun declineOffer(orderId: Long, offerId: String): ApiResponse? = withContext(Dispatchers.IO) {
        serverApi.declineOffer(orderId, offerId)?.apply {
            if (isSuccess) {
                auctionRepository.removeOffer(offerId)
            }
        }
    }

    override fun deleteOffer(offerId: String) {
        auctionRepository.removeOffer(offerId)
        notifyOffersListeners()
    }

    override fun saveOffer(offer: AuctionOffer) {
        // Integer division keeps whole seconds of session time. For example, 12,345 ms is stored
        // as 12.
        offer.timeReceived = AppRuntime.getSessionElapsedMillis() / 1000
        auctionRepository.addOffer(offer)
        notifyOffersListeners()
    }

    override fun removeOffersListener(listener: UniversalDialogCallback) {
        synchronized(offersListeners) {
            offersListeners.remove(listener)
        }
    }

    override fun addOffersListener(listener: UniversalDialogCallback) {
        synchronized(offersListeners) {
            offersListeners.add(listener)
        }
    }

    override fun deleteOfferLocal(orderId: Long, offerId: String) {
        auctionRepository.removeOffer(offerId)
    }

    override fun getOffers(): List<AuctionOffer> = auctionRepository.getOffers()
}
