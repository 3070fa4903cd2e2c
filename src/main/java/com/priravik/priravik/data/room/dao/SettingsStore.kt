/*
 * Room access to the settings table: a save replaces a row with the same id, get returns one row
 * or null, and clear deletes every row.
 */
package com.priravik.priravik.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SettingsStore {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveSettings(settings: SettingsWrapper)
    @Query("SELECT * FROM settings LIMIT 1")
    fun get(): SettingsWrapper?

    @Query("DELETE FROM settings")
    fun clear()
}
