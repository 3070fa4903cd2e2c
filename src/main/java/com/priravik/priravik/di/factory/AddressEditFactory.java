/*
 * Wraps AddressEditModule's presenter builder as a Provider. get() fetches a PriravikApi from
 * requestProvider and passes it, with the module, to the static provideAddressEdit, which rejects
 * a null result. Callers that already hold an api can call the static method directly.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.PriravikApi;
import com.priravik.priravik.feature.address_edit.AddressEditPresenter;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds AddressEditPresenter instances through AddressEditModule, with the PriravikApi coming from
 * a provider rather than a fixed instance.
 */
public final class AddressEditFactory implements Provider {
  private final AddressEditModule module;

  private final Provider<PriravikApi> requestProvider;

  public AddressEditFactory(AddressEditModule module, Provider<PriravikApi> requestProvider) {
    this.module = module;
    this.requestProvider = requestProvider;
  }

  public static AddressEditFactory create(AddressEditModule module,
      Provider<PriravikApi> requestProvider) {
    return new AddressEditFactory(module, requestProvider);
  }

  public static AddressEditPresenter provideAddressEdit(AddressEditModule instance,
      PriravikApi request) {
    // Preconditions.checkNotNull throws NullPointerException with this message when
    // createPresenter returns null, so a caller never receives null.
    return Preconditions.checkNotNull(instance.createPresenter(request), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AddressEditPresenter get() {
    // requestProvider.get() runs on every call. Whether repeated calls share one api depends on
    // how that provider is scoped, since this class keeps no instance.
    return provideAddressEdit(module, requestProvider.get());
  }
}
