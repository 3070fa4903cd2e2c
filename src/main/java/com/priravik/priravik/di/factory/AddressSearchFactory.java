/*
 * Dagger provider that hands out the AddressSearchListener held by an AddressSearchModule: get()
 * passes the module to the static provideAddressSearch, which reads getView() and rejects a null
 * result.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.address_search.AddressSearchListener;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Exposes the AddressSearchListener that AddressSearchModule returns from getView().
 */
public final class AddressSearchFactory implements Provider<AddressSearchListener> {
    private final AddressSearchModule module;

    public AddressSearchFactory(AddressSearchModule module) {
        this.module = module;
    }

    public static AddressSearchFactory create(AddressSearchModule module) {
        return new AddressSearchFactory(module);
    }

    public static AddressSearchListener provideAddressSearch(AddressSearchModule instance) {
        // A null from getView() makes checkNotNull throw a NullPointerException carrying this
        // message, so null is never injected.
        return Preconditions.checkNotNull(instance.getView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public AddressSearchListener get() {
        return provideAddressSearch(module);
    }
}
