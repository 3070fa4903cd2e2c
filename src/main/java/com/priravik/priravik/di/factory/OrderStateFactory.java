/*
 * Supplies an InAppUpdateController from the AppModule's no-argument provideAppInteractor method,
 * converting a null result into a NullPointerException with a fixed message.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.interactor.InAppUpdateController;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class OrderStateFactory implements Provider<InAppUpdateController> {
  private final AppModule module;

  public OrderStateFactory(AppModule module) {
    this.module = module;
  }

  public static OrderStateFactory create(AppModule module) {
    return new OrderStateFactory(module);
  }

  public static InAppUpdateController provideOrderState(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideAppInteractor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public InAppUpdateController get() {
    // Delegates on every call, so whether a single controller is shared depends on the module
    // method.
    return provideOrderState(module);
  }
}
