/*
 * Supplies a WebSocketInteractor from AppModule.provideWebSocketInteractor, which is given a
 * Prefs, a UserDataRepository and a NotificationCenter, each pulled from its own Provider. get()
 * resolves the three in that order on every call. It then delegates to the static
 * proxyProvideOrderInteractor, which throws NullPointerException if the module returns null.
 * create() does the same as the constructor.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.interactor.WebSocketInteractor;
import com.priravik.priravik.repository.UserDataRepository;
import com.priravik.priravik.utils.NotificationCenter;
import com.priravik.priravik.prefs.Prefs;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class OrderInteractorFactory implements Provider<WebSocketInteractor> {
  private final AppModule module;

  private final Provider<Prefs> prefsProvider;

  private final Provider<UserDataRepository> userDataRepositoryProvider;

  private final Provider<NotificationCenter> notificationCenterProvider;

  public OrderInteractorFactory(AppModule module, Provider<Prefs> prefsProvider,
      Provider<UserDataRepository> userDataRepositoryProvider,
      Provider<NotificationCenter> notificationCenterProvider) {
    this.module = module;
    this.prefsProvider = prefsProvider;
    this.userDataRepositoryProvider = userDataRepositoryProvider;
    this.notificationCenterProvider = notificationCenterProvider;
  }

  @Override
  public WebSocketInteractor get() {
    // Prefs is resolved first, then UserDataRepository, then NotificationCenter. If one throws,
    // the later calls are not made.
    return proxyProvideOrderInteractor(module, prefsProvider.get(), userDataRepositoryProvider.get(), notificationCenterProvider.get());
  }

  public static OrderInteractorFactory create(AppModule module, Provider<Prefs> prefsProvider,
      Provider<UserDataRepository> userDataRepositoryProvider,
      Provider<NotificationCenter> notificationCenterProvider) {
    return new OrderInteractorFactory(module, prefsProvider, userDataRepositoryProvider, notificationCenterProvider);
  }

  public static WebSocketInteractor proxyProvideOrderInteractor(AppModule instance, Prefs prefs,
      UserDataRepository userDataRepository, NotificationCenter notificationCenter) {
    // The module receives the three values unchanged and in declaration order.
    WebSocketInteractor webSocketInteractor = instance.provideWebSocketInteractor(prefs, userDataRepository, notificationCenter);
    // A null from the module becomes a NullPointerException here.
    Preconditions.checkNotNull(webSocketInteractor, "Cannot return null from a non-@Nullable @Provides method");
    return webSocketInteractor;
  }
}
