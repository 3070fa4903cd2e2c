/*
 * Supplies the CallMethodsView returned by the CallMethodsModule's getCallMethodsView method,
 * rejecting a null result with a NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.trip.callmethod.CallMethodsView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TripPresenterFactory implements Provider<CallMethodsView> {
  private final CallMethodsModule module;

  public TripPresenterFactory(CallMethodsModule module) {
    this.module = module;
  }

  public static TripPresenterFactory create(CallMethodsModule module) {
    return new TripPresenterFactory(module);
  }

  public static CallMethodsView provideTripPresenter(CallMethodsModule instance) {
    return Preconditions.checkNotNull(instance.getCallMethodsView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public CallMethodsView get() {
    // Asks the module on every call and keeps nothing.
    return provideTripPresenter(module);
  }
}
