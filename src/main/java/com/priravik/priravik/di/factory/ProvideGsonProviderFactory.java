/*
 * Exposes ApiModule.createGson as a Provider of GsonProvider. It needs no other dependencies, so
 * get() just calls the static method with the stored module.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.repository.GsonProvider;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideGsonProviderFactory implements Provider {
  private final ApiModule module;

  public ProvideGsonProviderFactory(ApiModule module) {
    this.module = module;
  }

  public static ProvideGsonProviderFactory create(ApiModule module) {
    return new ProvideGsonProviderFactory(module);
  }

  public static GsonProvider provideGsonProvider(ApiModule instance) {
    // createGson is called again on every get(), and a null return throws NullPointerException
    // with this message.
    return Preconditions.checkNotNull(instance.createGson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public GsonProvider get() {
    return provideGsonProvider(module);
  }
}
