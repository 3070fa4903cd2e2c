/*
 * Assembles a TicketView through TicketModule.createTicketPresenter from seven dependencies:
 * PriravikApi, DebugStore, AuthInteractor, TripRepository, AppSettingsInteractor, ReminderDao and
 * TicketListView. Each get() resolves all seven providers left to right before calling the module,
 * so a failure in any of them stops construction before the module runs. No result is cached, and
 * a null from the module throws NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.PriravikApi;
import com.priravik.priravik.cache.memory.DebugStore;
import com.priravik.priravik.interactor.AppSettingsInteractor;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.ReminderDao;
import com.priravik.priravik.interactor.TripRepository;
import com.priravik.priravik.feature.ticket.TicketListView;
import com.priravik.priravik.feature.ticket.TicketView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TicketFactory implements Provider<TicketView> {
  /**
   * This module receives all seven values. TicketStoreFactory reads a TicketListView from a module
   * of the same type, so one module can serve both factories.
   */
  private final TicketModule module;

  /**
   * Supplies the PriravikApi, which is passed first.
   */
  private final Provider<PriravikApi> apiProvider;

  /**
   * Supplies the DebugStore, which is passed second.
   */
  private final Provider<DebugStore> authProvider;

  /**
   * Supplies the AuthInteractor, which is passed third.
   */
  private final Provider<AuthInteractor> tariffProvider;

  /**
   * Supplies the TripRepository, which is passed fourth.
   */
  private final Provider<TripRepository> routeProvider;

  /**
   * Supplies the AppSettingsInteractor, which is passed fifth.
   */
  private final Provider<AppSettingsInteractor> priceProvider;

  /**
   * Supplies the ReminderDao, which is passed sixth.
   */
  private final Provider<ReminderDao> vehicleProvider;

  /**
   * Supplies the TicketListView, which is passed last. TicketStoreFactory has the matching
   * Provider<TicketListView> type.
   */
  private final Provider<TicketListView> ticketStoreProvider;

  public TicketFactory(TicketModule module, Provider<PriravikApi> apiProvider,
      Provider<DebugStore> authProvider, Provider<AuthInteractor> tariffProvider,
      Provider<TripRepository> routeProvider, Provider<AppSettingsInteractor> priceProvider,
      Provider<ReminderDao> vehicleProvider, Provider<TicketListView> ticketStoreProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.authProvider = authProvider;
    this.tariffProvider = tariffProvider;
    this.routeProvider = routeProvider;
    this.priceProvider = priceProvider;
    this.vehicleProvider = vehicleProvider;
    this.ticketStoreProvider = ticketStoreProvider;
  }

  @Override
  public TicketView get() {
    // The resolution order follows the module's parameters: api, debug store, auth, trip
    // repository, settings, dao, then ticket list view.
    return provideTicket(module, apiProvider.get(), authProvider.get(), tariffProvider.get(), routeProvider.get(), priceProvider.get(), vehicleProvider.get(), ticketStoreProvider.get());
  }

  public static TicketFactory create(TicketModule module, Provider<PriravikApi> apiProvider,
      Provider<DebugStore> authProvider, Provider<AuthInteractor> tariffProvider,
      Provider<TripRepository> routeProvider, Provider<AppSettingsInteractor> priceProvider,
      Provider<ReminderDao> vehicleProvider, Provider<TicketListView> ticketStoreProvider) {
    return new TicketFactory(module, apiProvider, authProvider, tariffProvider, routeProvider, priceProvider, vehicleProvider, ticketStoreProvider);
  }

  public static TicketView provideTicket(TicketModule instance, PriravikApi api, DebugStore auth,
      AuthInteractor tariff, TripRepository route, AppSettingsInteractor price,
      ReminderDao dao, TicketListView ticketStore) {
    // The method is static, so a caller that already holds all seven values can build the
    // TicketView without the providers.
    return Preconditions.checkNotNull(instance.createTicketPresenter(api, auth, tariff, route, price, dao, ticketStore), "Cannot return null from a non-@Nullable @Provides method");
  }
}
