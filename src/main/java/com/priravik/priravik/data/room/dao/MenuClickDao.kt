/*
 * Records menu clicks and reads them back newest first, either the latest few overall or every
 * click for one city.
 */
package com.priravik.priravik.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface MenuClickDao {
    /**
     * A limit of zero returns an empty list, and SQLite treats a negative limit as no limit.
     */
    @Query("SELECT * FROM menu_clicks ORDER BY timestamp DESC LIMIT :limit")
    fun getLatest(limit: Int): List<MenuClickItem>

    @Query("SELECT count(*) FROM menu_clicks")
    fun count(): Int

    /**
     * The clicks made in one city, newest first.
     */
    @Query("SELECT * FROM menu_clicks WHERE city_id = :cityId ORDER BY timestamp DESC")
    fun getByCityId(cityId: Int): List<MenuClickItem>

    @Query("DELETE FROM menu_clicks")
    fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(item: MenuClickItem): Long
}
