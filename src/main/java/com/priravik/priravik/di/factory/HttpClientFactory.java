/*
 * Dagger provider for the ktor HttpClient. get() resolves the application, debug preferences,
 * ParamsProvider, SchemeOverrideInterceptor and GsonProvider. The static provideHttpClient then
 * passes them, with the ApiModule, to createHttpClient. A null client is turned into a
 * NullPointerException, so callers of get() receive either a client or an exception.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.api.ParamsProvider;
import com.priravik.priravik.api.SchemeOverrideInterceptor;
import com.priravik.priravik.feature.debug.DebugPreferencesProvider;
import com.priravik.priravik.repository.GsonProvider;

import dagger.internal.Preconditions;

import io.ktor.client.HttpClient;

import javax.inject.Provider;

/**
 * Creates the ktor HttpClient through ApiModule.createHttpClient. Because nothing is cached
 * here, each get() can produce a separate client unless the component scopes it.
 */
public final class HttpClientFactory implements Provider<HttpClient> {
    private final ApiModule module;

    private final Provider<PriravikApplication> applicationProvider;

    private final Provider<DebugPreferencesProvider> debugPrefsProvider;

    private final Provider<ParamsProvider> paramsProvider;

    private final Provider<SchemeOverrideInterceptor> schemeOverrideInterceptorProvider;

    private final Provider<GsonProvider> gsonProvider;

    /**
     * Stores the module and the five providers as given; none is called or null-checked until
     * get().
     */
    public HttpClientFactory(ApiModule module, Provider<PriravikApplication> applicationProvider, Provider<DebugPreferencesProvider> debugPrefsProvider, Provider<ParamsProvider> paramsProvider, Provider<SchemeOverrideInterceptor> schemeOverrideInterceptorProvider, Provider<GsonProvider> gsonProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.debugPrefsProvider = debugPrefsProvider;
        this.paramsProvider = paramsProvider;
        this.schemeOverrideInterceptorProvider = schemeOverrideInterceptorProvider;
        this.gsonProvider = gsonProvider;
    }

    public static HttpClientFactory create(ApiModule module, Provider<PriravikApplication> applicationProvider, Provider<DebugPreferencesProvider> debugPrefsProvider, Provider<ParamsProvider> paramsProvider, Provider<SchemeOverrideInterceptor> schemeOverrideInterceptorProvider, Provider<GsonProvider> gsonProvider) {
        return new HttpClientFactory(module, applicationProvider, debugPrefsProvider, paramsProvider, schemeOverrideInterceptorProvider, gsonProvider);
    }

    /**
     * Accepts already resolved values, so it can be called without a factory instance; it forwards
     * them to createHttpClient unchanged and in the listed order.
     */
    public static HttpClient provideHttpClient(ApiModule instance, PriravikApplication application,
                                               DebugPreferencesProvider debugManager,
                                               ParamsProvider paramsProvider,
                                               SchemeOverrideInterceptor schemeOverrideInterceptor,
                                               GsonProvider gsonProvider) {
        return Preconditions.checkNotNull(instance.createHttpClient(application, debugManager, paramsProvider, schemeOverrideInterceptor, gsonProvider), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public HttpClient get() {
        // Each call asks every provider again, in argument order from application to GsonProvider,
        // and calls createHttpClient once with that set; a provider that throws stops the later
        // ones and no client is created.
        return provideHttpClient(module, applicationProvider.get(), debugPrefsProvider.get(), paramsProvider.get(),
                schemeOverrideInterceptorProvider.get(), gsonProvider.get());
    }
}
