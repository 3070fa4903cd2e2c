/*
 * Dagger provider that assembles an AppSettingsInteractor through
 * AppModule.provideSettingsInteractor. Its inputs are the API, debug preferences, LocalDataSource,
 * Prefs and TokenRequester. The five providers are stored at construction and only read inside
 * get(). get() passes their values and the module to the static provideDriver, which does the null
 * check.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.PriravikApi;
import com.priravik.priravik.feature.debug.DebugPreferencesProvider;
import com.priravik.priravik.interactor.AppSettingsInteractor;
import com.priravik.priravik.repository.LocalDataSource;
import com.priravik.priravik.view.TokenRequester;
import com.priravik.priravik.prefs.Prefs;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DriverFactory implements Provider<AppSettingsInteractor> {
    private final AppModule module;

    private final Provider<PriravikApi> apiProvider;

    private final Provider<DebugPreferencesProvider> debugPrefsProvider;

    private final Provider<LocalDataSource> localDataSourceProvider;

    private final Provider<Prefs> prefsProvider;

    private final Provider<TokenRequester> tokenRequesterProvider;

    public DriverFactory(AppModule module, Provider<PriravikApi> apiProvider, Provider<DebugPreferencesProvider> debugPrefsProvider, Provider<LocalDataSource> localDataSourceProvider, Provider<Prefs> prefsProvider, Provider<TokenRequester> tokenRequesterProvider) {
        this.module = module;
        this.apiProvider = apiProvider;
        this.debugPrefsProvider = debugPrefsProvider;
        this.localDataSourceProvider = localDataSourceProvider;
        this.prefsProvider = prefsProvider;
        this.tokenRequesterProvider = tokenRequesterProvider;
    }

    public static DriverFactory create(AppModule module, Provider<PriravikApi> apiProvider, Provider<DebugPreferencesProvider> debugPrefsProvider, Provider<LocalDataSource> localDataSourceProvider, Provider<Prefs> prefsProvider, Provider<TokenRequester> tokenRequesterProvider) {
        return new DriverFactory(module, apiProvider, debugPrefsProvider, localDataSourceProvider, prefsProvider, tokenRequesterProvider);
    }

    /**
     * Despite its name, produces the AppSettingsInteractor from provideSettingsInteractor; the
     * five values go through in the given order, and a null result raises a NullPointerException
     * with this message.
     */
    public static AppSettingsInteractor provideDriver(AppModule instance, PriravikApi api, DebugPreferencesProvider debugPrefs, LocalDataSource localDataSource, Prefs prefs, TokenRequester tokenRequester) {
        return Preconditions.checkNotNull(instance.provideSettingsInteractor(api, debugPrefs, localDataSource, prefs, tokenRequester), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public AppSettingsInteractor get() {
        // Every call resolves all five providers again, API first and TokenRequester last; a
        // provider that throws stops the later ones from being asked, and no interactor is built.
        return provideDriver(module, apiProvider.get(), debugPrefsProvider.get(), localDataSourceProvider.get(), prefsProvider.get(), tokenRequesterProvider.get());
    }
}
