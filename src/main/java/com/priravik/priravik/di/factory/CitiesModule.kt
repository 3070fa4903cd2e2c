/*
 * Wires the city list screen: the CitiesActivity passed in is exposed as its CitiesView, and the
 * presenter is assembled from injected interactors, the debug store, the location center and that
 * view. Neither provider is scoped, so each injection creates a new presenter.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.cache.memory.DebugStore
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.CityInteractor
import com.priravik.priravik.feature.cities.CitiesActivity
import com.priravik.priravik.feature.cities.CitiesPresenter
import com.priravik.priravik.feature.cities.CitiesPresenterImpl
import com.priravik.priravik.feature.cities.CitiesView
import com.priravik.priravik.locationcenter.LocationCenterApi
import dagger.Module
import dagger.Provides

@Module
class CitiesModule(private val mainView: CitiesActivity) {

    @Provides
    fun getCitiesView(): CitiesView {
        // The view handed to the presenter is this same activity.
        return mainView
    }

    @Provides
    fun createCitiesPresenter(interactor: CityInteractor,
                              authInteractor: AuthInteractor,
                              memoryCache: DebugStore,
                              locationCenter: LocationCenterApi,
                              view: CitiesView
            ) :CitiesPresenter {
        return CitiesPresenterImpl(interactor,
            authInteractor,
            memoryCache,
            locationCenter,
            view)
    }
}
