/*
 * Dagger provider that produces a PaymentsLocalStore through AppModule.provideCommonRepository
 * from a RideStorage and a LocalDataSource. Both are taken from stored providers when get() runs.
 * The static provideRoute makes the call and rejects a null result.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.repository.LocalDataSource;
import com.priravik.priravik.repository.PaymentsLocalStore;
import com.priravik.priravik.repository.RideStorage;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RouteFactory2 implements Provider<PaymentsLocalStore> {
    private final AppModule module;

    private final Provider<RideStorage> rideStorageProvider;

    private final Provider<LocalDataSource> localDataSourceProvider;

    public RouteFactory2(AppModule module, Provider<RideStorage> rideStorageProvider, Provider<LocalDataSource> localDataSourceProvider) {
        this.module = module;
        this.rideStorageProvider = rideStorageProvider;
        this.localDataSourceProvider = localDataSourceProvider;
    }

    public static RouteFactory2 create(AppModule module, Provider<RideStorage> rideStorageProvider, Provider<LocalDataSource> localDataSourceProvider) {
        return new RouteFactory2(module, rideStorageProvider, localDataSourceProvider);
    }

    /**
     * Despite its name, returns the PaymentsLocalStore from provideCommonRepository, passing
     * RideStorage first; a null result throws a NullPointerException with this message.
     */
    public static PaymentsLocalStore provideRoute(AppModule instance, RideStorage rideStorage, LocalDataSource localDataSource) {
        return Preconditions.checkNotNull(instance.provideCommonRepository(rideStorage, localDataSource), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public PaymentsLocalStore get() {
        // Both providers are resolved anew on each call, RideStorage first.
        return provideRoute(module, rideStorageProvider.get(), localDataSourceProvider.get());
    }
}
