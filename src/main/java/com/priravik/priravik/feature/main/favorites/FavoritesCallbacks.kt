/*
 * Lets the favorites screen pass removals, chosen add actions and chosen templates up to its host
 * activity.
 */
package com.priravik.priravik.feature.main.favorites

interface FavoritesCallbacks {

    fun onFavoriteRemoved(position: Int)

    fun onActionSelected(whichResId: Int)

    fun onFavoriteChosen(pos: Int, type: Int)

}
