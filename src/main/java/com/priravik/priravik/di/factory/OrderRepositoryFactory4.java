/*
 * Supplies a MenuInteractor built by AppModule.provideMenuInteractor from a MenuStateRepository, a
 * WebSocketInteractor and a SocketMessageSource. Each comes from its own Provider. get() resolves
 * all three on each call and hands them to the static proxyProvideOrderRepository, which enforces
 * a non-null result. The first two argument types are the ones AccountRepositoryFactory and
 * OrderInteractorFactory supply from the same module class.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.interactor.MenuInteractor;
import com.priravik.priravik.interactor.WebSocketInteractor;
import com.priravik.priravik.repository.MenuStateRepository;
import com.priravik.priravik.repository.SocketMessageSource;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class OrderRepositoryFactory4 implements Provider<MenuInteractor> {
  private final AppModule module;

  private final Provider<MenuStateRepository> menuStateRepositoryProvider;

  private final Provider<WebSocketInteractor> webSocketInteractorProvider;

  private final Provider<SocketMessageSource> socketMessageSourceProvider;

  public OrderRepositoryFactory4(AppModule module,
      Provider<MenuStateRepository> menuStateRepositoryProvider,
      Provider<WebSocketInteractor> webSocketInteractorProvider,
      Provider<SocketMessageSource> socketMessageSourceProvider) {
    this.module = module;
    this.menuStateRepositoryProvider = menuStateRepositoryProvider;
    this.webSocketInteractorProvider = webSocketInteractorProvider;
    this.socketMessageSourceProvider = socketMessageSourceProvider;
  }

  @Override
  public MenuInteractor get() {
    // Providers are queried in this order: MenuStateRepository, WebSocketInteractor,
    // SocketMessageSource. Nothing is cached between calls.
    return proxyProvideOrderRepository(module, menuStateRepositoryProvider.get(), webSocketInteractorProvider.get(), socketMessageSourceProvider.get());
  }

  public static OrderRepositoryFactory4 create(AppModule module,
      Provider<MenuStateRepository> menuStateRepositoryProvider,
      Provider<WebSocketInteractor> webSocketInteractorProvider,
      Provider<SocketMessageSource> socketMessageSourceProvider) {
    return new OrderRepositoryFactory4(module, menuStateRepositoryProvider, webSocketInteractorProvider, socketMessageSourceProvider);
  }

  public static MenuInteractor proxyProvideOrderRepository(AppModule instance,
      MenuStateRepository menuStateRepository, WebSocketInteractor webSocketInteractor,
      SocketMessageSource socketMessageSource) {
    // Forwards the three values unchanged, in the order the module method declares them.
    MenuInteractor menuInteractor = instance.provideMenuInteractor(menuStateRepository, webSocketInteractor, socketMessageSource);
    // Throws NullPointerException with this message instead of returning a null interactor.
    Preconditions.checkNotNull(menuInteractor, "Cannot return null from a non-@Nullable @Provides method");
    return menuInteractor;
  }
}
