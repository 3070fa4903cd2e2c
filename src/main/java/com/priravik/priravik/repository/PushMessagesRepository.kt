/*
 * Suspending contract for reading, saving and deleting OrderMessage push messages by string id.
 */
package com.priravik.priravik.repository

import com.priravik.priravik.model.OrderMessage

interface PushMessagesRepository {

    suspend fun getMessages(): List<OrderMessage>

    suspend fun saveMessages(messages: List<OrderMessage>)

    suspend fun deleteMessage(id: String)

    suspend fun deleteMessages(ids: List<String>)
}
