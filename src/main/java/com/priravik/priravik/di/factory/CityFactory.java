/*
 * Supplies an OrderEditor by calling the AppModule's no-argument provideOrderRepository method,
 * and throws a NullPointerException if that method returns null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.repository.OrderEditor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CityFactory implements Provider<OrderEditor> {
  private final AppModule module;

  public CityFactory(AppModule module) {
    this.module = module;
  }

  public static CityFactory create(AppModule module) {
    return new CityFactory(module);
  }

  public static OrderEditor provideCity(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideOrderRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public OrderEditor get() {
    // Nothing is cached here, so each call reaches the module again.
    return provideCity(module);
  }
}
