/*
 * Submits an order by handing its ParamsProvider straight to PriravikApi.offerFromComment, without
 * switching dispatcher.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.model.ParamsProvider

internal class OrderInteractorImpl2(
    private val serverApi: PriravikApi
) : OrderInteractor2 {

    override suspend fun sendOrder(params: ParamsProvider) {
        serverApi.offerFromComment(params)
    }
}
