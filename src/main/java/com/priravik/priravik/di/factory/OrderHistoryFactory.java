/*
 * Supplies a SocketMessageSource by passing a WebSocketInteractor from its provider into
 * AppModule.provideSocketMessagesRepository. Every get() resolves the interactor first and then
 * asks the module, keeping nothing between calls. A null result throws NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.interactor.WebSocketInteractor;
import com.priravik.priravik.repository.SocketMessageSource;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class OrderHistoryFactory implements Provider<SocketMessageSource> {
  private final AppModule module;

  /**
   * This provider is resolved on each get(), so each SocketMessageSource receives whatever
   * interactor it returns at that moment.
   */
  private final Provider<WebSocketInteractor> orderProvider;

  public OrderHistoryFactory(AppModule module, Provider<WebSocketInteractor> orderProvider) {
    this.module = module;
    this.orderProvider = orderProvider;
  }

  @Override
  public SocketMessageSource get() {
    return provideOrderHistory(module, orderProvider.get());
  }

  public static OrderHistoryFactory create(AppModule module,
      Provider<WebSocketInteractor> orderProvider) {
    return new OrderHistoryFactory(module, orderProvider);
  }

  public static SocketMessageSource provideOrderHistory(AppModule instance,
      WebSocketInteractor interactor) {
    return Preconditions.checkNotNull(instance.provideSocketMessagesRepository(interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
