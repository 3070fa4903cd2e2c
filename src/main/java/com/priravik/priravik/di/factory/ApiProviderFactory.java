/*
 * Supplies the WebSocketService that AppModule.provideWebSocketService makes. get() delegates to
 * the static proxyProvideApi, which needs no other dependency and throws NullPointerException
 * instead of returning null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.WebSocketService;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApiProviderFactory implements Provider<WebSocketService> {
  private final AppModule module;

  public ApiProviderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public WebSocketService get() {
    return proxyProvideApi(module);
  }

  public static ApiProviderFactory create(AppModule module) {
    return new ApiProviderFactory(module);
  }

  public static WebSocketService proxyProvideApi(AppModule instance) {
    WebSocketService webSocketService = instance.provideWebSocketService();
    // A null from the module ends here as a NullPointerException.
    Preconditions.checkNotNull(webSocketService, "Cannot return null from a non-@Nullable @Provides method");
    return webSocketService;
  }
}
