/*
 * Supplies the CitiesView held by CitiesModule by calling getCitiesView on every get(), and fails
 * with NullPointerException if it returns null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.cities.CitiesView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CitiesFactory2 implements Provider<CitiesView> {
  private final CitiesModule module;

  public CitiesFactory2(CitiesModule module) {
    this.module = module;
  }

  @Override
  public CitiesView get() {
    return provideCities(module);
  }

  public static CitiesFactory2 create(CitiesModule module) {
    return new CitiesFactory2(module);
  }

  public static CitiesView provideCities(CitiesModule instance) {
    // This factory caches nothing, so it returns whatever getCitiesView hands back on each call.
    return Preconditions.checkNotNull(instance.getCitiesView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
