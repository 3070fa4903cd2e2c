/*
 * Stores a CountryInfo as a Gson JSON string in the country_infos table and converts it back. The
 * companion mapper turns lists into rows and rows into objects. Each conversion returns null or an
 * empty list when it fails, instead of throwing.
 */
package com.priravik.priravik.data.room.dao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.model.CountryInfo

@Entity(tableName = "country_infos")
data class CountryInfoWrapper(
    @PrimaryKey var id: Int = 0,
    @ColumnInfo(name = "country_info_json") val countryInfoJson: String? = null
) {
    companion object CountryInfoMapper {
        fun toEntity(info: CountryInfo?, gson: Gson? = null) = try {
            // The row id is the info's hashCode, so infos with equal hash codes share one id, and
            // a REPLACE insert keeps only the last of them.
            info?.let { info ->
                CountryInfoWrapper(
                    id = info.hashCode(),
                    countryInfoJson = (gson ?: Gson()).toJson(info)
                )
            }
        } catch (e: Throwable) {
            null
        }

        fun toEntities(infos: List<CountryInfo>?) = try {
            // One Gson instance serves the whole list, and an info that fails to serialize is left
            // out without aborting the rest.
            val gson = Gson()
            infos?.mapNotNull { toEntity(it, gson) }
                ?: mutableListOf()
        } catch (e: Throwable) {
            mutableListOf()
        }

        fun toCountryInfo(infoWrapper: CountryInfoWrapper?, gson: Gson? = null) = infoWrapper?.let {
            // Null or empty JSON gives null, which toCountryInfos then drops from its result.
            if (infoWrapper.countryInfoJson?.isNotEmpty() == true) {
                try {
                    (gson ?: Gson()).fromJson<CountryInfo>(
                        infoWrapper.countryInfoJson,
                        object : TypeToken<CountryInfo>() {}.type
                    )
                } catch (e: Throwable) {
                    null
                }
            } else null
        }

        fun toCountryInfos(
            infoWrappers: List<CountryInfoWrapper>?,
            gson: Gson? = null
        ): List<CountryInfo> = try {
            if (infoWrappers?.isNotEmpty() == true) {
                infoWrappers.mapNotNull { toCountryInfo(it, gson ?: Gson()) }
            } else {
                mutableListOf()
            }
        } catch (e: Throwable) {
            mutableListOf()
        }
    }
}
