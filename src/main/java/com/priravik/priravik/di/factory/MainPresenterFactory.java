/*
 * Builds an AuthPresenterView by collecting six dependencies from providers and passing them, with
 * the MainModule, to createPresenter. get() reads each provider once, in field order, then calls
 * provideMainPresenter. That static method can also be used directly with ready instances, and it
 * throws NullPointerException if the module returns null. No result is cached, so repeated get()
 * calls can give distinct presenters.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.auth.presenter.AuthPresenterView;
import com.priravik.priravik.auth.presenter.AuthView;
import com.priravik.priravik.feature.main.address.AddressInteractor;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.EventTracker;
import com.priravik.priravik.interactor.OrderInteractor;
import com.priravik.priravik.interactor.ScreenController;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Despite its name, this yields an AuthPresenterView from MainModule.createPresenter. The field
 * names do not match their types: requestProvider holds AuthInteractor, orderProvider
 * ScreenController, driverProvider OrderInteractor, locationProvider EventTracker, navProvider
 * AddressInteractor, and eventsProvider AuthView.
 */
public final class MainPresenterFactory implements Provider {
  /**
   * The module's createPresenter does the actual construction. The module is fixed in the
   * constructor and never replaced.
   */
  private final MainModule module;

  private final Provider<AuthInteractor> requestProvider;

  private final Provider<ScreenController> orderProvider;

  private final Provider<OrderInteractor> driverProvider;

  private final Provider<EventTracker> locationProvider;

  private final Provider<AddressInteractor> navProvider;

  private final Provider<AuthView> eventsProvider;

  public MainPresenterFactory(MainModule module, Provider<AuthInteractor> requestProvider,
      Provider<ScreenController> orderProvider, Provider<OrderInteractor> driverProvider,
      Provider<EventTracker> locationProvider, Provider<AddressInteractor> navProvider,
      Provider<AuthView> eventsProvider) {
    this.module = module;
    this.requestProvider = requestProvider;
    this.orderProvider = orderProvider;
    this.driverProvider = driverProvider;
    this.locationProvider = locationProvider;
    this.navProvider = navProvider;
    this.eventsProvider = eventsProvider;
  }

  /**
   * create only forwards to the constructor. It does not check the module or the providers for
   * null, so a null one fails only when get() runs.
   */
  public static MainPresenterFactory create(MainModule module,
      Provider<AuthInteractor> requestProvider, Provider<ScreenController> orderProvider,
      Provider<OrderInteractor> driverProvider, Provider<EventTracker> locationProvider,
      Provider<AddressInteractor> navProvider, Provider<AuthView> eventsProvider) {
    return new MainPresenterFactory(module, requestProvider, orderProvider, driverProvider, locationProvider, navProvider, eventsProvider);
  }

  public static AuthPresenterView provideMainPresenter(MainModule instance, AuthInteractor request,
      ScreenController order, OrderInteractor driver, EventTracker location, AddressInteractor nav,
      AuthView events) {
    // Parameters reach createPresenter as request, order, driver, location, nav, events. All the
    // types differ, so reordering them would not compile.
    return Preconditions.checkNotNull(instance.createPresenter(request, order, driver, location, nav, events), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AuthPresenterView get() {
    // Each provider's get() runs left to right. If an earlier one throws, the later providers are
    // not called and no presenter is built.
    return provideMainPresenter(module, requestProvider.get(), orderProvider.get(), driverProvider.get(), locationProvider.get(), navProvider.get(), eventsProvider.get());
  }
}
