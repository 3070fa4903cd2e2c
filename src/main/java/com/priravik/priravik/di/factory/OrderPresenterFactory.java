/*
 * Supplies the OrderView2 that OrderModule.getOrderView returns, with no other dependencies. get()
 * routes through the static proxyProvideOrder, which throws NullPointerException on a null result.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.main.order.OrderView2;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class OrderPresenterFactory implements Provider<OrderView2> {
  private final OrderModule module;

  public OrderPresenterFactory(OrderModule module) {
    this.module = module;
  }

  @Override
  public OrderView2 get() {
    return proxyProvideOrder(module);
  }

  public static OrderPresenterFactory create(OrderModule module) {
    return new OrderPresenterFactory(module);
  }

  public static OrderView2 proxyProvideOrder(OrderModule instance) {
    // No providers are read, so only the module's own state decides the result.
    OrderView2 orderView = instance.getOrderView();
    Preconditions.checkNotNull(orderView, "Cannot return null from a non-@Nullable @Provides method");
    return orderView;
  }
}
