/*
 * One row per message type, counting how many times that type was shown and keyed by the type
 * string.
 */
package com.priravik.priravik.data.room.dao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "push_message_details")
data class PushMessageDetailsWrapper(
    @PrimaryKey val type: String = "unknown",
    @ColumnInfo(name = "show_count") val showCount: Int = 0
)
