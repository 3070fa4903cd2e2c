/*
 * One menu click row, keyed by its timestamp, so clicks with the same timestamp replace each
 * other.
 */
package com.priravik.priravik.data.room.dao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "menu_clicks")
data class MenuClickItem(
    @PrimaryKey val timestamp: Long = -1L,
    @ColumnInfo val type: String = "",
    @ColumnInfo(name = "city_id") val cityId: Int = -1
)
