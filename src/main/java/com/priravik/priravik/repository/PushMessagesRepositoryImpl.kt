/*
 * Implements PushMessagesRepository by forwarding each call to LocalDataSource, with no caching
 * and no change to the data beyond copying the list passed to save.
 */
package com.priravik.priravik.repository

import com.priravik.priravik.model.OrderMessage

class PushMessagesRepositoryImpl(private val localDataSource: LocalDataSource) : PushMessagesRepository {

    override suspend fun getMessages(): List<OrderMessage> {
        return localDataSource.getPushMessages()
    }

    override suspend fun saveMessages(messages: List<OrderMessage>) {
        // Passes a shallow snapshot from toList, so later edits to a caller's mutable list do not
        // reach the data source.
        localDataSource.savePushMessages(messages.toList())
    }

    override suspend fun deleteMessage(id: String) {
        // A single delete reuses the batch call with a one-element list.
        localDataSource.deleteRidesByIds(listOf(id))
    }

    override suspend fun deleteMessages(ids: List<String>) {
        localDataSource.deleteRidesByIds(ids)
    }
}
