/*
 * Dagger provider for the HostManager. get() resolves the application, debug preferences,
 * CommonApi, scheme override interceptor, Prefs, PictureViewController and ApiConfig from their
 * providers. It then hands them, with the ApiModule, to the static provideApiClient, which calls
 * createHostManager and rejects a null result. The providers are only stored at construction and
 * are not touched until get() runs, so a failing dependency surfaces when get() is called, not
 * when the factory is built.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.api.SchemeOverrideInterceptor;
import com.priravik.priravik.api.hosts.ApiConfig;
import com.priravik.priravik.api.hosts.CommonApi;
import com.priravik.priravik.api.hosts.HostManager;
import com.priravik.priravik.cache.PictureViewController;
import com.priravik.priravik.feature.debug.DebugPreferencesProvider;
import com.priravik.priravik.prefs.Prefs;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds the HostManager through ApiModule.createHostManager from seven dependencies. No
 * instance is held here, so any single-instance rule has to come from the component scope.
 */
public final class ApiClientFactory2 implements Provider<HostManager> {
    private final ApiModule module;

    private final Provider<PriravikApplication> applicationProvider;

    private final Provider<DebugPreferencesProvider> debugPrefsProvider;

    private final Provider<CommonApi> commonApiProvider;

    private final Provider<SchemeOverrideInterceptor> schemeOverrideInterceptorProvider;

    private final Provider<Prefs> prefsProvider;

    private final Provider<PictureViewController> pictureViewControllerProvider;

    private final Provider<ApiConfig> apiConfigProvider;

    /**
     * Stores the module and the providers without calling or null-checking any of them; a null
     * provider only fails, with a NullPointerException, once get() calls it.
     */
    public ApiClientFactory2(ApiModule module, Provider<PriravikApplication> applicationProvider, Provider<DebugPreferencesProvider> debugPrefsProvider, Provider<CommonApi> commonApiProvider, Provider<SchemeOverrideInterceptor> schemeOverrideInterceptorProvider, Provider<Prefs> prefsProvider, Provider<PictureViewController> pictureViewControllerProvider, Provider<ApiConfig> apiConfigProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.debugPrefsProvider = debugPrefsProvider;
        this.commonApiProvider = commonApiProvider;
        this.schemeOverrideInterceptorProvider = schemeOverrideInterceptorProvider;
        this.prefsProvider = prefsProvider;
        this.pictureViewControllerProvider = pictureViewControllerProvider;
        this.apiConfigProvider = apiConfigProvider;
    }

    /**
     * Static equivalent of the constructor, taking the same arguments in the same order.
     */
    public static ApiClientFactory2 create(ApiModule module, Provider<PriravikApplication> applicationProvider, Provider<DebugPreferencesProvider> debugPrefsProvider, Provider<CommonApi> commonApiProvider, Provider<SchemeOverrideInterceptor> schemeOverrideInterceptorProvider, Provider<Prefs> prefsProvider, Provider<PictureViewController> pictureViewControllerProvider, Provider<ApiConfig> apiConfigProvider) {
        return new ApiClientFactory2(module, applicationProvider, debugPrefsProvider, commonApiProvider, schemeOverrideInterceptorProvider, prefsProvider, pictureViewControllerProvider, apiConfigProvider);
    }

    /**
     * Callable without a factory instance when the values are already resolved; it passes them to
     * createHostManager unchanged and in this order, and throws a NullPointerException with the
     * given message if that returns null.
     */
    public static HostManager provideApiClient(ApiModule instance, PriravikApplication application,
                                               DebugPreferencesProvider debugPrefs, CommonApi commonApi,
                                               SchemeOverrideInterceptor schemeOverrideInterceptor, Prefs prefs,
                                               PictureViewController picturesController, ApiConfig apiConfig) {
        return Preconditions.checkNotNull(instance.createHostManager(application, debugPrefs, commonApi, schemeOverrideInterceptor, prefs, picturesController, apiConfig), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public HostManager get() {
        // Each call fetches every dependency again, left to right in parameter order, so a
        // provider that throws stops the later ones from being asked and no HostManager is built.
        return provideApiClient(module, applicationProvider.get(), debugPrefsProvider.get(), commonApiProvider.get(),
                schemeOverrideInterceptorProvider.get(), prefsProvider.get(), pictureViewControllerProvider.get(),
                apiConfigProvider.get());
    }
}
