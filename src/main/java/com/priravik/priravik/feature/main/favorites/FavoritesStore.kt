/*
 * Contract for publishing a favorites list as shortcuts, formatted for a locale.
 */
package com.priravik.priravik.feature.main.favorites

import com.priravik.priravik.model.Template

interface FavoritesStore {
    fun updateShortcuts(favorites: List<Template>, locale: Int)
}
