/*
 * Reads, counts, replaces and clears the rows of country_infos and countries, where each row holds
 * one JSON string. Lists go in through the insert calls and come back whole, with no filtering.
 */
package com.priravik.priravik.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CountryDao {

    @Query(value = "SELECT * FROM country_infos")
    fun getCountryInfos(): List<CountryInfoWrapper>

    @Query(value = "SELECT count(*) FROM country_infos")
    fun countCountryInfos(): Int

    /**
     * REPLACE overwrites any row with a matching id, and the returned list has one row id for each
     * inserted item.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCountryInfos(countryInfos: List<CountryInfoWrapper>): List<Long>

    @Query(value = "DELETE FROM country_infos")
    fun deleteAllInfo(): Int

    @Query(value = "SELECT * FROM countries")
    fun getCountries(): List<CountryWrapper>

    @Query(value = "SELECT count(*) FROM countries")
    fun countCountries(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCountries(countries: List<CountryWrapper>): List<Long>

    @Query(value = "DELETE FROM countries")
    fun deleteAllCountries(): Int
}
