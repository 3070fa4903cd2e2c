/*
 * Dagger provider that builds a CityInteractor through AppModule.provideCityInteractor. It feeds
 * that method the user data repository, app settings interactor, API, debug store and debug
 * preferences, taken from five providers. The constructor and create only store the module and
 * providers. All the work happens in get(), which resolves the inputs and routes them through the
 * static provideOrderState.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.PriravikApi;
import com.priravik.priravik.cache.memory.DebugStore;
import com.priravik.priravik.feature.debug.DebugPreferencesProvider;
import com.priravik.priravik.interactor.AppSettingsInteractor;
import com.priravik.priravik.interactor.CityInteractor;
import com.priravik.priravik.repository.UserDataRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppProvidersFactory implements Provider<CityInteractor> {
    private final AppModule module;

    private final Provider<UserDataRepository> userProvider;

    private final Provider<AppSettingsInteractor> settingsProvider;

    private final Provider<PriravikApi> apiProvider;

    private final Provider<DebugStore> debugStoreProvider;

    private final Provider<DebugPreferencesProvider> debugPrefsProvider;

    public AppProvidersFactory(AppModule module, Provider<UserDataRepository> userProvider, Provider<AppSettingsInteractor> settingsProvider, Provider<PriravikApi> apiProvider, Provider<DebugStore> debugStoreProvider, Provider<DebugPreferencesProvider> debugPrefsProvider) {
        this.module = module;
        this.userProvider = userProvider;
        this.settingsProvider = settingsProvider;
        this.apiProvider = apiProvider;
        this.debugStoreProvider = debugStoreProvider;
        this.debugPrefsProvider = debugPrefsProvider;
    }

    public static AppProvidersFactory create(AppModule module, Provider<UserDataRepository> userProvider, Provider<AppSettingsInteractor> settingsProvider, Provider<PriravikApi> apiProvider, Provider<DebugStore> debugStoreProvider, Provider<DebugPreferencesProvider> debugPrefsProvider) {
        return new AppProvidersFactory(module, userProvider, settingsProvider, apiProvider, debugStoreProvider, debugPrefsProvider);
    }

    /**
     * Despite its name, returns the CityInteractor from provideCityInteractor, passing the five
     * values through in order; a null result makes checkNotNull throw a NullPointerException with
     * the given message.
     */
    public static CityInteractor provideOrderState(AppModule instance, UserDataRepository user, AppSettingsInteractor settings, PriravikApi api, DebugStore debugStore, DebugPreferencesProvider debugPrefs) {
        return Preconditions.checkNotNull(instance.provideCityInteractor(user, settings, api, debugStore, debugPrefs), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public CityInteractor get() {
        // Providers are read on every call in argument order, user first and debug preferences
        // last, so get() yields whatever provideCityInteractor returns for that fresh set of
        // values.
        return provideOrderState(module, userProvider.get(), settingsProvider.get(), apiProvider.get(), debugStoreProvider.get(), debugPrefsProvider.get());
    }
}
