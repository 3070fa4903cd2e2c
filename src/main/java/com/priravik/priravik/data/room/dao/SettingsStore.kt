package com.priravik.priravik.data.room.dao

/**
 * Holds a single SettingsWrapper.
 */
interface SettingsStore {
    fun saveSettings(settings: SettingsWrapper)
    /**
     * Returns null when nothing is saved.
     */
    fun get(): SettingsWrapper?

    fun clear()
}
