/*
 * Contract for submitting an order described by a ParamsProvider.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.model.ParamsProvider

interface OrderInteractor2 {
    suspend fun sendOrder(params: ParamsProvider)
}
