package com.priravik.priravik.di.factory;

import com.priravik.priravik.view.TokenRequester;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the TokenRequester from StorageModule.provideDefaultFeature; the module is asked again
 * on each get().
 */
public final class LocationFactory implements Provider<TokenRequester> {
  private final StorageModule module;

  public LocationFactory(StorageModule module) {
    this.module = module;
  }

  @Override
  public TokenRequester get() {
    return provideLocation(module);
  }

  public static LocationFactory create(StorageModule module) {
    return new LocationFactory(module);
  }

  /**
   * A null value from the module throws NullPointerException with the given message.
   */
  public static TokenRequester provideLocation(StorageModule instance) {
    return Preconditions.checkNotNull(instance.provideDefaultFeature(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
