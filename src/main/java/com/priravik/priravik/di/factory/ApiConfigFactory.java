/*
 * Supplies an ApiConfig by calling ApiModule.createHostReceiver on each get(), keeping nothing
 * between calls and refusing a null result.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.hosts.ApiConfig;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApiConfigFactory implements Provider<ApiConfig> {
  /**
   * The module is held for the factory's lifetime, and every get() delegates to it.
   */
  private final ApiModule module;

  public ApiConfigFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public ApiConfig get() {
    return provideApiConfig(module);
  }

  public static ApiConfigFactory create(ApiModule module) {
    return new ApiConfigFactory(module);
  }

  public static ApiConfig provideApiConfig(ApiModule instance) {
    // A null from createHostReceiver throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.createHostReceiver(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
