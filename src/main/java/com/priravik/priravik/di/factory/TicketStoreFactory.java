/*
 * Supplies the TicketListView exposed by TicketModule.getTicketView on each get(), caching nothing
 * and throwing NullPointerException on a null result.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.ticket.TicketListView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TicketStoreFactory implements Provider<TicketListView> {
  private final TicketModule module;

  public TicketStoreFactory(TicketModule module) {
    this.module = module;
  }

  @Override
  public TicketListView get() {
    return provideTicketStore(module);
  }

  public static TicketStoreFactory create(TicketModule module) {
    return new TicketStoreFactory(module);
  }

  public static TicketListView provideTicketStore(TicketModule instance) {
    // The view returned here can feed TicketFactory, whose last argument is a TicketListView.
    return Preconditions.checkNotNull(instance.getTicketView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
