/*
 * Stores debug overrides in a private SharedPreferences file, one key per value, with getters and
 * setters that must use the same key strings. Each setter writes through the KTX edit block, which
 * applies asynchronously. Setters that take both a status flag and a value write them in one edit,
 * so the pair changes together. Missing keys fall back to per-getter defaults: null for strings,
 * false for most flags, true for the caching and socket flags, 0 for delays and -1 for map
 * numbers. DebugField lists are kept as Gson JSON strings.
 */
package com.priravik.priravik.feature.debug

import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.config.AppConfig

class DataModule(context: Context) {

    /**
     * The file name comes from the companion constant, and MODE_PRIVATE keeps the file to this
     * app.
     */
    private val preferences: SharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    private val gson = Gson()

    fun getDevServer(): String? = preferences.getString("devServer", null)
    fun getFakeMcc(): String? = preferences.getString("fakeMCC", null)
    fun getFakeUdid(): String? = preferences.getString("fakeUdid", null)
    fun getFakeLocation(): Location? {
        return runCatching {
            Location("").apply {
                latitude = preferences.getString("fakeLocationLatitude", "")?.toDouble() ?: throw Exception()
                longitude = preferences.getString("fakeLocationLongitude", "")?.toDouble() ?: throw Exception()
            }
        }.getOrNull()
    }
    fun getLocationDelay(): Long = preferences.getLong("locationDelay", 0)
    fun getRequestDelay(): Long = preferences.getLong("requestDelay", 0)
    /**
     * A missing or empty string and any Gson failure all yield an empty list, and so does JSON
     * that parses to null, so callers never get null or an exception.
     */
    fun getHelloFields(): List<DebugField> {
        val json = preferences.getString("helloFields", null)
        return if (json.isNullOrEmpty()) {
            emptyList()
        } else {
            runCatching { gson.fromJson<List<DebugField>>(json, HelloFieldsToken().type) }
                .getOrNull() ?: emptyList()
        }
    }
    /**
     * Same rules as getHelloFields, but for the settingsFields key and its own type token.
     */
    fun getSettingsFields(): List<DebugField> {
        val json = preferences.getString("settingsFields", null)
        return if (json.isNullOrEmpty()) {
            emptyList()
        } else {
            runCatching { gson.fromJson<List<DebugField>>(json, SettingsFieldsToken().type) }
                .getOrNull() ?: emptyList()
        }
    }

    fun isDevServerStatus(): Boolean = preferences.getBoolean("devServerStatus", false)
    fun isFakeMccStatus(): Boolean = preferences.getBoolean("fakeMCCStatus", false)
    fun isFakeUdidStatus(): Boolean = preferences.getBoolean("fakeUdidStatus", false)
    fun isFakeLocationStatus(): Boolean = preferences.getBoolean("fakeLocationStatus", false)
    // Inverted: true when the stored memory cache flag is off
    fun isMemoryCacheDisabled(): Boolean = !preferences.getBoolean("memoryCacheStatus", true)
    fun isLoggingAnalyticsStatus(): Boolean = preferences.getBoolean("loggingAnalyticsStatus", false)
    /**
     * When the key was never written, the result follows AppConfig's isDebug flag.
     */
    fun isLoggingNetworkStatus(): Boolean = preferences.getBoolean("loggingNetworkStatus", AppConfig.getInstance().isDebug)
    fun isLocationCaching(): Boolean = preferences.getBoolean("locationCaching", true)
    fun isHttpCacheStatus(): Boolean = preferences.getBoolean("httpCacheStatus", true)
    fun isSocketStatus(): Boolean = preferences.getBoolean("socketStatus", true)
    fun getMapTileUrl(): String? = preferences.getString("mapTileUrl", null)
    /**
     * -1 is the stored "not set" marker, written by setMapTileSize and setMapZoomLevels for null,
     * so these return -1 rather than null when unset.
     */
    fun getMapTileSize(): Int = preferences.getInt("mapTileSize", -1)
    fun getMapMinZoom(): Int? = preferences.getInt("mapMinZoom", -1)
    fun getMapMaxZoom(): Int? = preferences.getInt("mapMaxZoom", -1)
    fun getMapMaxRenderingZoom(): Int? = preferences.getInt("mapMaxRenderingZoom", -1)

    /**
     * Passing null for devServer removes its key, so getDevServer returns null while the status
     * flag still holds the given value.
     */
    fun setDevServer(devServer: String?, status: Boolean) {
        preferences.edit {
            putString("devServer", devServer)
            putBoolean("devServerStatus", status)
        }
    }

    fun setFakeMcc(status: Boolean, mcc: String?) {
        preferences.edit {
            putBoolean("fakeMCCStatus", status)
            putString("fakeMCC", mcc)
        }
    }

    fun setFakeUdid(fakeUdidStatus: Boolean, fakeUdid: String?) {
        preferences.edit {
            putBoolean("fakeUdidStatus", fakeUdidStatus)
            putString("fakeUdid", fakeUdid)
        }
    }

    fun setLoggingAnalyticsStatus(status: Boolean) {
        preferences.edit {
            putBoolean("loggingAnalyticsStatus", status)
        }
    }

    fun setHttpCacheStatus(status: Boolean) {
        preferences.edit {
            putBoolean("httpCacheStatus", status)
        }
    }

    fun setLocationCaching(status: Boolean) {
        preferences.edit {
            putBoolean("locationCaching", status)
        }
    }

    fun setMemoryCacheStatus(status: Boolean) {
        preferences.edit {
            putBoolean("memoryCacheStatus", status)
        }
    }

    fun setLoggingNetworkStatus(status: Boolean) {
        preferences.edit {
            putBoolean("loggingNetworkStatus", status)
        }
    }

    fun setSocketStatus(status: Boolean) {
        preferences.edit {
            putBoolean("socketStatus", status)
        }
    }

    /**
     * Coordinates are stored as Double.toString text, for example 48.85 becomes "48.85", and
     * getFakeLocation parses them back. A null location removes both keys.
     */
    fun setFakeLocation(status: Boolean, location: Location?) {
        preferences.edit {
            putBoolean("fakeLocationStatus", status)
            putString("fakeLocationLatitude", location?.latitude?.toString())
            putString("fakeLocationLongitude", location?.longitude?.toString())
        }
    }

    fun setLocationDelay(delay: Long) {
        preferences.edit {
            putLong("locationDelay", delay)
        }
    }

    fun setRequestDelay(delay: Long) {
        preferences.edit {
            putLong("requestDelay", delay)
        }
    }

    /**
     * A null list, an empty list or a serialization failure stores null, which removes the key, so
     * getHelloFields then returns an empty list.
     */
    fun saveHelloFields(fields: List<DebugField>?) {
        val json = fields?.takeIf { it.isNotEmpty() }?.let { runCatching { gson.toJson(it) }.getOrNull() }
        preferences.edit { putString("helloFields", json) }
    }

    /**
     * Same rules as saveHelloFields, but for the settingsFields key.
     */
    fun saveSettingsFields(fields: List<DebugField>?) {
        val json = fields?.takeIf { it.isNotEmpty() }?.let { runCatching { gson.toJson(it) }.getOrNull() }
        preferences.edit { putString("settingsFields", json) }
    }

    fun setMapTileUrl(url: String?) {
        preferences.edit {
            putString("mapTileUrl", url)
        }
    }

    /**
     * A null size becomes the -1 marker that getMapTileSize returns for an unset value.
     */
    fun setMapTileSize(size: Int?) {
        preferences.edit {
            putInt("mapTileSize", size ?: -1)
        }
    }

    fun setMapZoomLevels(minZoom: Int?, maxZoom: Int?, maxRenderingZoom: Int?) {
        preferences.edit {
            putInt("mapMinZoom", minZoom ?: -1)
            putInt("mapMaxZoom", maxZoom ?: -1)
            putInt("mapMaxRenderingZoom", maxRenderingZoom ?: -1)
        }
    }

    /**
     * These TypeToken subclasses keep the full List<DebugField> type at runtime for Gson, which a
     * plain Class object cannot express.
     */
    private class HelloFieldsToken : TypeToken<List<DebugField>>()
    private class SettingsFieldsToken : TypeToken<List<DebugField>>()

    companion object {
        private const val prefsName = "DebugPreferences"

    }

}
