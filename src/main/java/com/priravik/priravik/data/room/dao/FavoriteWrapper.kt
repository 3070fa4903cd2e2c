/*
 * Stores a Template as JSON in the favorites table under its id as a string, and parses rows back
 * into Templates. A serialization error is printed and gives an empty list, while a parsing error
 * only drops that row.
 */
package com.priravik.priravik.data.room.dao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.model.Template

@Entity(tableName = "favorites")
data class FavoriteWrapper(
    @PrimaryKey val id: String = "0",
    @ColumnInfo(name = "favorite_json") val favoriteJson: String? = null
) {
    companion object FavoriteMapper {
        fun toEntities(templates: List<Template>?) = try {
            // A template with a null id is stored under "0", so several such templates share one
            // row and a REPLACE insert keeps only the last. A new Gson is built for each template.
            templates?.mapNotNull {
                FavoriteWrapper(
                    id = it.id?.toString() ?: "0",
                    favoriteJson = Gson().toJson(it)
                )
            } ?: mutableListOf()
        } catch (e: Throwable) {
            // One template that fails to serialize empties the whole result, and the error is
            // printed first.
            e.printStackTrace()
            mutableListOf()
        }

        fun toFavorite(favoriteWrapper: FavoriteWrapper?, gson: Gson? = null) = favoriteWrapper?.let {
            if (favoriteWrapper.favoriteJson?.isNotEmpty() == true) {
                try {
                    (gson ?: Gson()).fromJson<Template>(
                        favoriteWrapper.favoriteJson,
                        object : TypeToken<Template>() {}.type
                    )
                } catch (e: Throwable) {
                    null
                }
            } else null
        }

        fun toFavorites(
            favoritesWrappers: List<FavoriteWrapper>?,
            gson: Gson? = null
        ): List<Template> = try {
            if (favoritesWrappers?.isNotEmpty() == true) {
                favoritesWrappers.mapNotNull { toFavorite(it, gson ?: Gson()) }
            } else {
                mutableListOf()
            }
        } catch (e: Throwable) {
            mutableListOf()
        }
    }
}
