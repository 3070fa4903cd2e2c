/*
 * Runs the favorites screen. Each action starts a coroutine that calls the favorites, auth or
 * order interactors and then sends the list, the loading state or errors back to the view.
 * Favorites come from the in-memory store under "Favorites" when it has them; otherwise they are
 * fetched, but only if an auth is cached. A successful reorder triggers a reload through
 * updateFavorites.
 */
package com.priravik.priravik.feature.main.favorites

import com.priravik.priravik.cache.memory.DebugStore
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.FavoritesInteractor
import com.priravik.priravik.interactor.OrderInteractor
import com.priravik.priravik.interactor.ScreenController
import com.priravik.priravik.view.asWeakReference
import com.priravik.priravik.model.Template
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FavoritesPresenterImpl(
        private val memoryCache: DebugStore,
        val favoritesInteractor: FavoritesInteractor,
        val authInteractor: AuthInteractor,
        val orderInteractor: OrderInteractor,
        val suggestAddressInteractor: ScreenController,
        favoritesView: FavoritesView) : Presenter<FavoritesView>(favoritesView.asWeakReference(), favoritesView), FavoritesPresenter {

    /**
     * Releases and then restarts the controller, and passes index to the order interactor as the
     * point index; no favorite is changed here.
     */
    override fun removeFavorite(index: Int): Job {
        return launch {
            suggestAddressInteractor.release()
            suggestAddressInteractor.start()
            orderInteractor.setPointIndex(index)
        }
    }

    override fun attachView(view: FavoritesView) {
        // The as? cast gives null for a missing or non-List entry, which leads to a fetch instead;
        // toList hands the view its own copy of the list.
        val favoritesCache = (memoryCache.get("Favorites") as? List<Template>)?.toList()
        if (favoritesCache != null) {
            view.showFavorites(favoritesCache, true)
        } else {
            launchOnView(scope) {
                if (isActive) {
                    // Fetched results are also shown with cached set to true; without a cached
                    // auth, fetchFavorites makes this an empty list.
                    showFavorites(fetchFavorites(), true)
                }
            }
        }
    }

    override fun sortFavorites(from: Int, to: Int, list: MutableList<Template>) {
        launchOnView(scope) {
            showLoading()
            val movedOk = favoritesInteractor.moveFavorite(from, to)
            if(!movedOk) {
                showSetOrderError()
            }
            // hideLoading runs on both the success and failure paths, so the reload starts only
            // after loading is hidden.
            hideLoading()
            if (movedOk) {
                updateFavorites()
            }
        }
    }

    override fun clearHistory() {
        launchOnView(scope) {
            val response = favoritesInteractor.clearHistory()
            // A null response is treated as a failure, the same as one whose isSuccess is false.
            if (response != null && response.isSuccess) {
                showHistoryCleared(response)
            } else {
                onError()
            }
        }
    }

    override fun updateFavorites(delay: Long) {
        launchOnView(scope) {
            // Without a cached auth nothing is shown, so the view keeps its current list.
            if(authInteractor.hasCachedAuth()) {
                kotlinx.coroutines.delay(delay)
                showFavorites(favoritesInteractor.getFavorites(true), false)
            }
        }
    }

    suspend fun fetchFavorites() : List<Template> {
        return if(authInteractor.hasCachedAuth()) {
            favoritesInteractor.getServices()
        } else ArrayList<Template>()
    }
}
