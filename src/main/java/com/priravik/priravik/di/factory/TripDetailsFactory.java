/*
 * Supplies a CallMethodsPresenter by passing a ReminderDao and a CallMethodsView, each read from
 * its provider, to the CallMethodsModule's provideCallMethodsPresenter method. A null presenter
 * from the module ends in a NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.trip.callmethod.CallMethodsPresenter;
import com.priravik.priravik.feature.trip.callmethod.CallMethodsView;
import com.priravik.priravik.interactor.ReminderDao;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TripDetailsFactory implements Provider<CallMethodsPresenter> {
  private final CallMethodsModule module;

  private final Provider<ReminderDao> tripProvider;

  /**
   * Despite its name, presenterProvider yields the CallMethodsView, which becomes the second
   * argument to the module method.
   */
  private final Provider<CallMethodsView> presenterProvider;

  public TripDetailsFactory(
      CallMethodsModule module,
      Provider<ReminderDao> tripProvider,
      Provider<CallMethodsView> presenterProvider) {
    this.module = module;
    this.tripProvider = tripProvider;
    this.presenterProvider = presenterProvider;
  }

  public static TripDetailsFactory create(
      CallMethodsModule module,
      Provider<ReminderDao> tripProvider,
      Provider<CallMethodsView> presenterProvider) {
    return new TripDetailsFactory(module, tripProvider, presenterProvider);
  }

  public static CallMethodsPresenter provideTripDetails(
      CallMethodsModule instance, ReminderDao trip, CallMethodsView presenter) {
    return Preconditions.checkNotNull(
        instance.provideCallMethodsPresenter(trip, presenter),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public CallMethodsPresenter get() {
    // The ReminderDao is fetched before the view on each call; if its provider throws, the view is
    // never requested.
    return provideTripDetails(module, tripProvider.get(), presenterProvider.get());
  }
}
