package com.priravik.priravik.di.factory;

import com.priravik.priravik.interactor.WebSocketInteractor;
import com.priravik.priravik.repository.UserDataRepository;
import com.priravik.priravik.utils.NotificationCenter;
import com.priravik.priravik.utils.prefs.Prefs;

/**
 * Provides a WebSocketInteractor built from preferences, user data and the notification center.
 */
public final class OrderInteractorFactory implements l.a.a<WebSocketInteractor> {
  private final AppModule module;

  private final l.a.a<Prefs> prefsProvider;

  private final l.a.a<UserDataRepository> userDataRepositoryProvider;

  private final l.a.a<NotificationCenter> notificationCenterProvider;

  public OrderInteractorFactory(AppModule module, l.a.a<Prefs> prefsProvider,
      l.a.a<UserDataRepository> userDataRepositoryProvider,
      l.a.a<NotificationCenter> notificationCenterProvider) {
    this.module = module;
    this.prefsProvider = prefsProvider;
    this.userDataRepositoryProvider = userDataRepositoryProvider;
    this.notificationCenterProvider = notificationCenterProvider;
  }

  @Override
  public WebSocketInteractor get() {
    // All three providers are queried on every call before delegating.
    return proxyProvideOrderInteractor(module, prefsProvider.get(), userDataRepositoryProvider.get(), notificationCenterProvider.get());
  }

  public static OrderInteractorFactory create(AppModule module, l.a.a<Prefs> prefsProvider,
      l.a.a<UserDataRepository> userDataRepositoryProvider,
      l.a.a<NotificationCenter> notificationCenterProvider) {
    return new OrderInteractorFactory(module, prefsProvider, userDataRepositoryProvider, notificationCenterProvider);
  }

  /**
   * The name refers to orders, but it calls provideWebSocketInteractor.
   */
  public static WebSocketInteractor proxyProvideOrderInteractor(AppModule instance, Prefs prefs,
      UserDataRepository userDataRepository, NotificationCenter notificationCenter) {
    WebSocketInteractor webSocketInteractor = instance.provideWebSocketInteractor(prefs, userDataRepository, notificationCenter);
    // A null interactor fails here rather than reaching the caller.
    k.a.b.c(webSocketInteractor, "Cannot return null from a non-@Nullable @Provides method");
    return webSocketInteractor;
  }
}
