/*
 * Dagger provider for the CitiesPresenter. get() pulls a CityInteractor, AuthInteractor,
 * DebugStore, LocationCenterApi and CitiesView from stored providers and passes them, with the
 * CitiesModule, to the static provideCities. That method delegates to createCitiesPresenter and
 * turns a null result into a NullPointerException, so the injected presenter is never null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.cache.memory.DebugStore;
import com.priravik.priravik.feature.cities.CitiesPresenter;
import com.priravik.priravik.feature.cities.CitiesView;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.CityInteractor;
import com.priravik.priravik.locationcenter.LocationCenterApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CitiesFactory implements Provider<CitiesPresenter> {
    private final CitiesModule module;

    private final Provider<CityInteractor> cityInteractorProvider;

    private final Provider<AuthInteractor> authInteractorProvider;

    private final Provider<DebugStore> debugStoreProvider;

    private final Provider<LocationCenterApi> locationCenterProvider;

    private final Provider<CitiesView> citiesViewProvider;

    /**
     * Only keeps references; no provider is invoked until get(), so building the factory creates
     * neither the view nor the interactors.
     */
    public CitiesFactory(CitiesModule module, Provider<CityInteractor> cityInteractorProvider, Provider<AuthInteractor> authInteractorProvider, Provider<DebugStore> debugStoreProvider, Provider<LocationCenterApi> locationCenterProvider, Provider<CitiesView> citiesViewProvider) {
        this.module = module;
        this.cityInteractorProvider = cityInteractorProvider;
        this.authInteractorProvider = authInteractorProvider;
        this.debugStoreProvider = debugStoreProvider;
        this.locationCenterProvider = locationCenterProvider;
        this.citiesViewProvider = citiesViewProvider;
    }

    public static CitiesFactory create(CitiesModule module, Provider<CityInteractor> cityInteractorProvider, Provider<AuthInteractor> authInteractorProvider, Provider<DebugStore> debugStoreProvider, Provider<LocationCenterApi> locationCenterProvider, Provider<CitiesView> citiesViewProvider) {
        return new CitiesFactory(module, cityInteractorProvider, authInteractorProvider, debugStoreProvider,
                locationCenterProvider, citiesViewProvider);
    }

    /**
     * Passes the five values to createCitiesPresenter unchanged and in this order, with the view
     * last; usable directly when the values are already resolved.
     */
    public static CitiesPresenter provideCities(CitiesModule instance, CityInteractor cityInteractor,
                                                AuthInteractor authInteractor, DebugStore debugStore,
                                                LocationCenterApi locationCenter, CitiesView view) {
        return Preconditions.checkNotNull(instance.createCitiesPresenter(cityInteractor, authInteractor, debugStore, locationCenter, view), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public CitiesPresenter get() {
        // A new set of dependencies is requested on every call, the view last, so each get()
        // yields a presenter built from whatever the providers return at that moment.
        return provideCities(module, cityInteractorProvider.get(), authInteractorProvider.get(),
                debugStoreProvider.get(), locationCenterProvider.get(), citiesViewProvider.get());
    }
}
