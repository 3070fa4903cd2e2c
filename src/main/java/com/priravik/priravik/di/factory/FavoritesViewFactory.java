/*
 * Supplies the FavoritesView by returning the FavoritesModule's getFavoritesFragment result, and
 * fails with a NullPointerException when that result is null, so code that needs the view never
 * receives null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.main.favorites.FavoritesView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class FavoritesViewFactory implements Provider<FavoritesView> {
  private final FavoritesModule module;

  public FavoritesViewFactory(FavoritesModule module) {
    this.module = module;
  }

  public static FavoritesViewFactory create(FavoritesModule module) {
    return new FavoritesViewFactory(module);
  }

  public static FavoritesView provideFavoritesView(FavoritesModule instance) {
    return Preconditions.checkNotNull(instance.getFavoritesFragment(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public FavoritesView get() {
    // Reads the module on every call, so the result is whatever getFavoritesFragment returns at
    // that moment.
    return provideFavoritesView(module);
  }
}
