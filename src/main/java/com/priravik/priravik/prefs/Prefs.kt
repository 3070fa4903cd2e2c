/*
 * Keeps app settings in the private "priravik" SharedPreferences file and exposes them as typed
 * properties. Each property is delegated to an inner ObservableProperty subclass that is seeded
 * once, at construction, from the stored value or a default, and afterwards serves reads from
 * memory. Every assignment, even one repeating the current value, is written back under that
 * property's key through apply(), which commits asynchronously. Because reads never go back to the
 * file, writes made to the same keys by another Prefs instance or directly through preferences are
 * not seen until a new Prefs is built.
 */
package com.priravik.priravik.prefs

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class Prefs(context: Context) {

    /**
     * Public, so callers can read or edit keys directly, but such edits bypass the delegates'
     * in-memory copies.
     */
    val preferences: SharedPreferences = context.getSharedPreferences("priravik", Context.MODE_PRIVATE)

    /**
     * A missing key starts as an empty set, and assigning a new set replaces the stored one whole.
     */
    var hosts: Set<String> by HostsProperty(preferences.getStringSet("hosts", LinkedHashSet())!!, "hosts")
    var lastCheckedHost: String by LastCheckedHostProperty(preferences.getString("last_checked_host", "")!!, "last_checked_host")

    var customSplash: String by CustomSplashProperty(preferences.getString("custom_splash", "")!!, "custom_splash")

    private var languageCode: String by OverrideLocaleProperty(preferences.getString("override_locale", "")!!, "override_locale")
    private var countryCode: String by OverrideLocaleCountryProperty(preferences.getString("override_locale_country", "")!!, "override_locale_country")

    var pushToken: String by PushTokenProperty(preferences.getString("push_token", "")!!, "push_token")

    /**
     * -1 is the seed when the key has never been written.
     */
    var lastTripsChanges: Long by LastTripsChangesProperty(preferences.getLong("last_trips_changes", -1), "last_trips_changes")
    var lastFavoritesChanges: Long by LastFavoritesChangesProperty(preferences.getLong("last_favorites_changes", -1), "last_favorites_changes")

    /**
     * Inner so that afterChange can reach the enclosing preferences. The other inner classes
     * follow the same pattern with putString or putLong.
     */
    inner class HostsProperty(initial: Set<String>, private val key: String) : ObservableProperty<Set<String>>(initial) {

        override fun afterChange(property: KProperty<*>, oldValue: Set<String>, newValue: Set<String>) {
            // This runs after the delegate already holds newValue, so a later read sees it even
            // before apply() finishes writing.
            preferences.edit().putStringSet(key, newValue).apply()
        }
    }

    inner class LastCheckedHostProperty(initial: String, private val key: String) : ObservableProperty<String>(initial) {

        override fun afterChange(property: KProperty<*>, oldValue: String, newValue: String) {
            preferences.edit().putString(key, newValue).apply()
        }
    }

    inner class CustomSplashProperty(initial: String, private val key: String) : ObservableProperty<String>(initial) {

        override fun afterChange(property: KProperty<*>, oldValue: String, newValue: String) {
            preferences.edit().putString(key, newValue).apply()
        }
    }

    inner class OverrideLocaleProperty(initial: String, private val key: String) : ObservableProperty<String>(initial) {

        override fun afterChange(property: KProperty<*>, oldValue: String, newValue: String) {
            preferences.edit().putString(key, newValue).apply()
        }
    }

    inner class OverrideLocaleCountryProperty(initial: String, private val key: String) : ObservableProperty<String>(initial) {

        override fun afterChange(property: KProperty<*>, oldValue: String, newValue: String) {
            preferences.edit().putString(key, newValue).apply()
        }
    }

    inner class PushTokenProperty(initial: String, private val key: String) : ObservableProperty<String>(initial) {

        override fun afterChange(property: KProperty<*>, oldValue: String, newValue: String) {
            preferences.edit().putString(key, newValue).apply()
        }
    }

    inner class LastTripsChangesProperty(initial: Long, private val key: String) : ObservableProperty<Long>(initial) {

        override fun afterChange(property: KProperty<*>, oldValue: Long, newValue: Long) {
            preferences.edit().putLong(key, newValue).apply()
        }
    }

    inner class LastFavoritesChangesProperty(initial: Long, private val key: String) : ObservableProperty<Long>(initial) {

        override fun afterChange(property: KProperty<*>, oldValue: Long, newValue: Long) {
            preferences.edit().putLong(key, newValue).apply()
        }
    }
}
