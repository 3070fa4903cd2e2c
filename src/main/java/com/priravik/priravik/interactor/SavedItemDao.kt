/*
 * Storage contract for OrderMessage items: one non-suspend save with a key and user id, plus
 * suspend bulk read, save and delete.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.model.OrderMessage

interface SavedItemDao {
    fun saveItem(e: OrderMessage, key: String?, userId: String?)
    suspend fun getAllItems(): List<OrderMessage>
    suspend fun saveItems(items: List<OrderMessage>)
    suspend fun deleteItem(userId: String)
    suspend fun deleteItems(userIds: List<String>)
}
