package com.priravik.priravik.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Access to stored push messages, keyed by uuid and by message id, and to the show counts kept
 * per message type.
 */
@Dao
interface PushMessageDao {

    @Query("SELECT * FROM push_messages")
    fun getAll(): List<PushMessageWrapper>

    /**
     * REPLACE overwrites a stored message with the same uuid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(messages: List<PushMessageWrapper>): List<Long>

    @Query("SELECT count(*) FROM push_messages")
    fun getPendingCount(): Int

    /**
     * The show count of a message type; null when none is stored.
     */
    @Query("SELECT * FROM push_message_details WHERE type = :type")
    fun getByUuid(type: String): PushMessageDetailsWrapper?

    @Query("DELETE FROM push_messages WHERE uuid IN (:uuids)")
    fun deleteByUuids(uuids: List<String>): Int

    /**
     * Returns the number of rows deleted.
     */
    @Query("DELETE FROM push_messages WHERE message_id IN (:messageIds)")
    fun deleteByMessageIds(messageIds: List<String>): Int

    @Query("DELETE FROM push_messages")
    fun deleteAll(): Int

    /**
     * The number of message types with a stored show count.
     */
    @Query("SELECT count(*) FROM push_message_details")
    fun getTotalCount(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(details: PushMessageDetailsWrapper): Long
}
