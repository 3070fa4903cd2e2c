package com.priravik.priravik.di.factory;

import com.priravik.priravik.interactor.MenuInteractor;
import com.priravik.priravik.interactor.WebSocketInteractor;
import com.priravik.priravik.repository.MenuStateRepository;
import com.priravik.priravik.repository.SocketMessageSource;

/**
 * Provides a MenuInteractor built by the app module from the menu state repository, socket
 * interactor and socket message source.
 */
public final class OrderRepositoryFactory4 implements l.a.a<MenuInteractor> {
  private final AppModule module;

  private final l.a.a<MenuStateRepository> menuStateRepositoryProvider;

  private final l.a.a<WebSocketInteractor> webSocketInteractorProvider;

  private final l.a.a<SocketMessageSource> socketMessageSourceProvider;

  public OrderRepositoryFactory4(AppModule module,
      l.a.a<MenuStateRepository> menuStateRepositoryProvider,
      l.a.a<WebSocketInteractor> webSocketInteractorProvider,
      l.a.a<SocketMessageSource> socketMessageSourceProvider) {
    this.module = module;
    this.menuStateRepositoryProvider = menuStateRepositoryProvider;
    this.webSocketInteractorProvider = webSocketInteractorProvider;
    this.socketMessageSourceProvider = socketMessageSourceProvider;
  }

  /**
   * Fetches all three dependencies on each call; reuse depends on how those providers are scoped.
   */
  @Override
  public MenuInteractor get() {
    // Argument order must stay aligned with proxyProvideOrderRepository.
    return proxyProvideOrderRepository(module, menuStateRepositoryProvider.get(), webSocketInteractorProvider.get(), socketMessageSourceProvider.get());
  }

  public static OrderRepositoryFactory4 create(AppModule module,
      l.a.a<MenuStateRepository> menuStateRepositoryProvider,
      l.a.a<WebSocketInteractor> webSocketInteractorProvider,
      l.a.a<SocketMessageSource> socketMessageSourceProvider) {
    return new OrderRepositoryFactory4(module, menuStateRepositoryProvider, webSocketInteractorProvider, socketMessageSourceProvider);
  }

  /**
   * Despite its name, this delegates to provideMenuInteractor and returns a MenuInteractor.
   */
  public static MenuInteractor proxyProvideOrderRepository(AppModule instance,
      MenuStateRepository menuStateRepository, WebSocketInteractor webSocketInteractor,
      SocketMessageSource socketMessageSource) {
    MenuInteractor menuInteractor = instance.provideMenuInteractor(menuStateRepository, webSocketInteractor, socketMessageSource);
    // Fails with this message if the module returns null.
    k.a.b.c(menuInteractor, "Cannot return null from a non-@Nullable @Provides method");
    return menuInteractor;
  }
}
