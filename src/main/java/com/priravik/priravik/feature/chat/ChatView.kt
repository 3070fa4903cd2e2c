/*
 * Lists the callbacks a presenter uses to drive the chat screen, covering loading and sending
 * states, errors, message lists, send results, the empty state and call options. ChatActivity
 * implements it.
 */
package com.priravik.priravik.feature.chat

import com.priravik.priravik.feature.core.ContextHost
import com.priravik.priravik.model.ApiResponse
import com.priravik.priravik.model.NoteItem
import com.priravik.priravik.model.ride.CallContactResponse

interface ChatView : ContextHost {
    fun reloadContent()
    fun closeScreen()
    fun setSending(isSending: Boolean)
    fun showLoader()
    fun showError(error: String?)
    fun updateEmptyState()
    fun onMessageSent(res: ApiResponse?)
    fun showMessages(messages: List<NoteItem>)
    fun onRetry()
    fun showCallMethods(methods: List<CallContactResponse>?)
}
