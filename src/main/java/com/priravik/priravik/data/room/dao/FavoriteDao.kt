/*
 * Reads, inserts, counts and clears rows of the favorites table, whose rows are keyed by a string
 * id.
 */
package com.priravik.priravik.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface FavoriteDao {

    @Query(value = "SELECT * FROM favorites")
    fun getAll(): List<FavoriteWrapper>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(favorites: List<FavoriteWrapper>): List<Long>

    @Query(value = "SELECT count(*) FROM favorites")
    fun count(): Int

    @Query(value = "DELETE FROM favorites")
    fun deleteAll(): Int

    /**
     * Returns null when no row has the given id.
     */
    @Query(value = "SELECT * FROM favorites WHERE id = :id")
    fun get(id: String): FavoriteWrapper?
}
