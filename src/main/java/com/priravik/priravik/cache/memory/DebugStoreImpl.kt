/*
 * Keeps tag-keyed values in an in-memory map. Each call first checks the debug preferences, and if
 * the memory cache is switched off it skips the map entirely.
 */
package com.priravik.priravik.cache.memory

import com.priravik.priravik.feature.debug.DebugPreferencesProvider

class DebugStoreImpl(private val debugManagerWrapper: DebugPreferencesProvider) : DebugStore {

    /**
     * Values last only as long as this object, and a stored null reads back the same as a missing
     * tag.
     */
    private val entries: MutableMap<String, Any?> = mutableMapOf()

    // While the debug memory-cache switch is on, nothing is stored or returned.
    override fun remove(tag: String) {
        // A missing preferences object counts as enabled, because only an explicit true skips the
        // call.
        if (debugManagerWrapper.getDebugPreferences()?.isMemoryCacheDisabled() == true) return
        entries.remove(tag)
    }

    override fun put(tag: String, value: Any?) {
        if (debugManagerWrapper.getDebugPreferences()?.isMemoryCacheDisabled() == true) return
        entries[tag] = value
    }

    override fun get(tag: String): Any? {
        if (debugManagerWrapper.getDebugPreferences()?.isMemoryCacheDisabled() == true) return null
        return entries[tag]
    }
}
