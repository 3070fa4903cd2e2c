/*
 * Implements both calls by switching to the IO dispatcher and passing straight through to
 * PriravikApi.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.model.AcquiringResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WebViewInteractorImpl(
    private val serverApi: PriravikApi
) : WebViewInteractor {

    /**
     * sendAction returns the result of getPromoText for the action unchanged, including null.
     */
    override suspend fun sendAction(action: String): String? = withContext(Dispatchers.IO) {
        serverApi.getPromoText(action)
    }

    override suspend fun createBinding(id: Int): AcquiringResponse? = withContext(Dispatchers.IO) {
        serverApi.createBinding(id)
    }
}
