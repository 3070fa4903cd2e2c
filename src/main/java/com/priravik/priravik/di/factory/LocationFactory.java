/*
 * Holds one ApplicationModule and exposes its provideDefaultFeature result as a
 * Provider<TokenRequester>, guarding against null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.view.TokenRequester;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the TokenRequester from ApplicationModule.provideDefaultFeature; the module is asked again
 * on each get().
 */
public final class LocationFactory implements Provider<TokenRequester> {
  private final ApplicationModule module;

  public LocationFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public TokenRequester get() {
    return provideLocation(module);
  }

  public static LocationFactory create(ApplicationModule module) {
    return new LocationFactory(module);
  }

  public static TokenRequester provideLocation(ApplicationModule instance) {
    // A null TokenRequester raises NullPointerException with this message, so injection fails at
    // the request rather than later, when the object is used.
    return Preconditions.checkNotNull(instance.provideDefaultFeature(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
