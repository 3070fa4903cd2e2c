/*
 * Declares two suspend calls: one sends an action string and one creates a binding by id.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.model.AcquiringResponse

interface WebViewInteractor {
    suspend fun sendAction(action: String): String?
    suspend fun createBinding(id: Int): AcquiringResponse?
}
