package com.priravik.priravik.di.factory;

import com.priravik.priravik.auth.presenter.AuthPresenterView;
import com.priravik.priravik.auth.presenter.AuthView;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.EventTracker;
import com.priravik.priravik.interactor.OrderInteractor;
import com.priravik.priravik.interactor.ScreenController;
import com.priravik.priravik.feature.main.address.AddressInteractor;

/**
 * Despite its name, this yields an AuthPresenterView from ConfigModule.createPresenter. The field
 * names do not match their types: requestProvider holds AuthInteractor, orderProvider
 * ScreenController, driverProvider OrderInteractor, locationProvider EventTracker, navProvider
 * AddressInteractor, and eventsProvider AuthView.
 */
public final class MainPresenterFactory implements l.a.a {
  private final ConfigModule module;

  private final l.a.a<AuthInteractor> requestProvider;

  private final l.a.a<ScreenController> orderProvider;

  private final l.a.a<OrderInteractor> driverProvider;

  private final l.a.a<EventTracker> locationProvider;

  private final l.a.a<AddressInteractor> navProvider;

  private final l.a.a<AuthView> eventsProvider;

  public MainPresenterFactory(ConfigModule module, l.a.a<AuthInteractor> requestProvider,
      l.a.a<ScreenController> orderProvider, l.a.a<OrderInteractor> driverProvider,
      l.a.a<EventTracker> locationProvider, l.a.a<AddressInteractor> navProvider,
      l.a.a<AuthView> eventsProvider) {
    this.module = module;
    this.requestProvider = requestProvider;
    this.orderProvider = orderProvider;
    this.driverProvider = driverProvider;
    this.locationProvider = locationProvider;
    this.navProvider = navProvider;
    this.eventsProvider = eventsProvider;
  }

  public static MainPresenterFactory create(ConfigModule module,
      l.a.a<AuthInteractor> requestProvider, l.a.a<ScreenController> orderProvider,
      l.a.a<OrderInteractor> driverProvider, l.a.a<EventTracker> locationProvider,
      l.a.a<AddressInteractor> navProvider, l.a.a<AuthView> eventsProvider) {
    return new MainPresenterFactory(module, requestProvider, orderProvider, driverProvider, locationProvider, navProvider, eventsProvider);
  }

  /**
   * The six arguments go to createPresenter in this exact order. Go by the types rather than the
   * names when changing the order.
   */
  public static AuthPresenterView provideMainPresenter(ConfigModule instance, AuthInteractor request,
      ScreenController order, OrderInteractor driver, EventTracker location, AddressInteractor nav,
      AuthView events) {
    return k.a.b.c(instance.createPresenter(request, order, driver, location, nav, events), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AuthPresenterView get() {
    return provideMainPresenter(module, requestProvider.get(), orderProvider.get(), driverProvider.get(), locationProvider.get(), navProvider.get(), eventsProvider.get());
  }
}
