/*
 * Callbacks the favorites presenter drives: list display with a cached flag, a loading indicator,
 * reorder failure and the history-cleared result.
 */
package com.priravik.priravik.feature.main.favorites

import com.priravik.priravik.feature.core.ContextHost
import com.priravik.priravik.model.ApiResponse
import com.priravik.priravik.model.Template

interface FavoritesView : ContextHost {
    fun showSetOrderError()

    fun showHistoryCleared(error: ApiResponse)

    fun showFavorites(favorites: List<Template>, cached: Boolean)

    fun showLoading()

    fun hideLoading()
}
