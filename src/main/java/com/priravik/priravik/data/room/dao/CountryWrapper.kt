/*
 * Stores a Country as a Gson JSON string in the countries table, keyed by the country's own id,
 * and parses rows back into Country objects. Conversions of single items give null when they fail,
 * and list conversions skip those items, so nothing here throws to the caller.
 */
package com.priravik.priravik.data.room.dao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.model.Country

@Entity(tableName = "countries")
data class CountryWrapper(
    @PrimaryKey var id: Int = 0,
    @ColumnInfo(name = "country_json") val countryJson: String? = null
) {
    companion object CountryMapper {
        fun toEntity(country: Country?, gson: Gson? = null) = try {
            // A country with a null id gives no row. Otherwise its id becomes the primary key, so
            // a REPLACE insert overwrites the stored country that has the same id.
            country?.let { country ->
                country.id?.let { safeId ->
                    CountryWrapper(
                        id = safeId,
                        countryJson = (gson ?: Gson()).toJson(country)
                    )
                }
            }
        } catch (e: Throwable) {
            null
        }

        fun toEntities(countries: List<Country>?) = try {
            val gson = Gson()
            // Countries with no id, or that fail to serialize, are dropped, so the result can be
            // shorter than the input. A null list gives an empty one.
            countries?.mapNotNull { toEntity(it, gson) }
                ?: mutableListOf()
        } catch (e: Throwable) {
            mutableListOf()
        }

        fun toCountry(countryWrapper: CountryWrapper?, gson: Gson? = null) = countryWrapper?.let {
            if (countryWrapper.countryJson?.isNotEmpty() == true) {
                try {
                    (gson ?: Gson()).fromJson<Country>(
                        countryWrapper.countryJson,
                        object : TypeToken<Country>() {}.type
                    )
                } catch (e: Throwable) {
                    null
                }
            } else null
        }

        fun toCountries(
            countriesWrappers: List<CountryWrapper>?,
            gson: Gson? = null
        ): List<Country> = try {
            if (countriesWrappers?.isNotEmpty() == true) {
                // When no gson is passed in, a new Gson is built for each wrapper.
                countriesWrappers.mapNotNull { toCountry(it, gson ?: Gson()) }
            } else {
                mutableListOf()
            }
        } catch (e: Throwable) {
            mutableListOf()
        }
    }
}
