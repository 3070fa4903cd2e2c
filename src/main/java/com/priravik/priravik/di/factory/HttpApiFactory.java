/*
 * Produces the CommonApi that ApiModule.createCommonApi builds from the application, a ktor
 * HttpClient, a ParamsProvider and a DebugPreferencesProvider. get() draws one value from each
 * provider and passes them, with the module, to provideHttpApi, which enforces a non-null result.
 * The factory holds only the module and the four providers.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.api.ParamsProvider;
import com.priravik.priravik.api.hosts.CommonApi;
import com.priravik.priravik.feature.debug.DebugPreferencesProvider;
import dagger.internal.Preconditions;
import io.ktor.client.HttpClient;
import javax.inject.Provider;

public final class HttpApiFactory implements Provider {
  private final ApiModule module;

  private final Provider<PriravikApplication> applicationProvider;

  private final Provider<HttpClient> clientProvider;

  /**
   * settingsProvider supplies a ParamsProvider and debugProvider a DebugPreferencesProvider. Both
   * are separate from the HttpClient that clientProvider supplies.
   */
  private final Provider<ParamsProvider> settingsProvider;

  private final Provider<DebugPreferencesProvider> debugProvider;

  public HttpApiFactory(ApiModule module, Provider<PriravikApplication> applicationProvider,
      Provider<HttpClient> clientProvider, Provider<ParamsProvider> settingsProvider,
      Provider<DebugPreferencesProvider> debugProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.clientProvider = clientProvider;
    this.settingsProvider = settingsProvider;
    this.debugProvider = debugProvider;
  }

  public static HttpApiFactory create(ApiModule module,
      Provider<PriravikApplication> applicationProvider, Provider<HttpClient> clientProvider,
      Provider<ParamsProvider> settingsProvider, Provider<DebugPreferencesProvider> debugProvider) {
    return new HttpApiFactory(module, applicationProvider, clientProvider, settingsProvider, debugProvider);
  }

  public static CommonApi provideHttpApi(ApiModule instance, PriravikApplication application,
      HttpClient client, ParamsProvider settings, DebugPreferencesProvider debug) {
    // Preconditions.checkNotNull throws NullPointerException with this message if createCommonApi
    // returns null, so a consumer of CommonApi never sees null.
    return Preconditions.checkNotNull(instance.createCommonApi(application, client, settings, debug), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public CommonApi get() {
    // The HttpClient is fetched from clientProvider on every call. Whether one client is shared
    // across calls depends on how that provider is scoped.
    return provideHttpApi(module, applicationProvider.get(), clientProvider.get(), settingsProvider.get(), debugProvider.get());
  }
}
