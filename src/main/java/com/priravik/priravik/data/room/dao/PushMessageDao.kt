package com.priravik.priravik.data.room.dao

/**
 * Access to stored push messages, keyed by uuid and by message id.
 */
interface PushMessageDao {

    fun getAll(): List<PushMessageWrapper>

    fun insertAll(messages: List<PushMessageWrapper>): List<Long>

    fun getPendingCount(): Int

    fun getByUuid(uuid: String): PushMessageDetails?

    fun deleteByUuids(uuids: List<String>): Int

    /**
     * Returns the number of rows deleted.
     */
    fun deleteByMessageIds(messageIds: List<String>): Int

    fun getTotalCount(): Int

    fun insert(details: PushMessageDetails): Long
}
