/*
 * Defines what the favorites screen asks of its logic layer: loading takes an optional delay in
 * milliseconds, and removal returns a Job so callers can act once it finishes.
 */
package com.priravik.priravik.feature.main.favorites

import com.priravik.priravik.model.Template
import kotlinx.coroutines.Job

interface FavoritesPresenter {

    fun attachView(favoritesView: FavoritesView)

    fun updateFavorites(delayMillis: Long = 0)

    fun sortFavorites(fromPosition: Int, toPosition: Int, templates: MutableList<Template>)

    fun removeFavorite(idx: Int): Job

    fun clearHistory()
}
