/*
 * Supplies a FavoritesStore by calling AppModule.provideFavoritesShortcutsCreator on each get().
 * No value is cached, and a null from the module throws NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.main.favorites.FavoritesStore;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class FavoritesFactory implements Provider<FavoritesStore> {
  private final AppModule module;

  public FavoritesFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public FavoritesStore get() {
    return provideFavorites(module);
  }

  public static FavoritesFactory create(AppModule module) {
    return new FavoritesFactory(module);
  }

  public static FavoritesStore provideFavorites(AppModule instance) {
    // checkNotNull returns its argument unchanged when it is non-null, so callers receive the
    // module's exact object.
    return Preconditions.checkNotNull(instance.provideFavoritesShortcutsCreator(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
