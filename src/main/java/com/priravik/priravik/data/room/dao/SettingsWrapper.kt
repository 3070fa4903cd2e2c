/*
 * Keeps a Settings object as Gson JSON in a settings row whose id defaults to 0. Because
 * fromSettings never sets the id, every row it builds has id 0, and with the REPLACE save in
 * SettingsStore each save overwrites the previous one. fromSettings turns a null input or a
 * serialisation failure into a row with no JSON. toSettings returns null for such a row, for a
 * null wrapper, or when parsing fails.
 */
package com.priravik.priravik.data.room.dao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.debugsettings.Settings

@Entity(tableName = "settings")
data class SettingsWrapper(
    @PrimaryKey val id: Int = 0,
    @ColumnInfo(name = "settings_json") val settingsJson: String? = null
    ) {

    private class SettingsTypeToken : TypeToken<Settings>()

    companion object SettingsWrapperConverter {
        fun fromSettings(settings: Settings?): SettingsWrapper {
            return try {
                if (settings != null) {
                    SettingsWrapper(settingsJson = Gson().toJson(settings))
                } else {
                    SettingsWrapper()
                }
            } catch (t: Throwable) {
                SettingsWrapper()
            }
        }

        fun toSettings(wrapper: SettingsWrapper?): Settings? {
            val ordersJson = wrapper?.settingsJson
            if (ordersJson.isNullOrEmpty()) return null
            return try {
                val type = SettingsTypeToken().type
                return Gson().fromJson<Settings>(ordersJson, type)
            } catch (err: Throwable) {
                null
            }
        }
    }
}
