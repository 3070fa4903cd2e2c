/*
 * Declares one injection entry point that receives a FavoritesFragment instance.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.feature.main.favorites.FavoritesFragment

interface FavoritesInjector {

    fun inject(fragment: FavoritesFragment)
}
