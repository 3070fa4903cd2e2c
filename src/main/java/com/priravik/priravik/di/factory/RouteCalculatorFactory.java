/*
 * Supplies a NotificationCenter built by AppModule.provideNotificationCenter from five
 * collaborators: GsonProvider, SavedItemDao, LocalDataSource, PictureCache and DebugStore. get
 * resolves each provider in declaration order and passes the values straight through, while the
 * static proxy exposes the same module call for callers that already hold the objects. No instance
 * is retained, so each get goes through the module again.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.repository.GsonProvider;
import com.priravik.priravik.repository.LocalDataSource;
import com.priravik.priravik.interactor.SavedItemDao;
import com.priravik.priravik.utils.NotificationCenter;
import com.priravik.priravik.cache.PictureCache;
import com.priravik.priravik.cache.memory.DebugStore;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RouteCalculatorFactory implements Provider {
    private final AppModule module;

    /**
     * Wraps the GsonProvider dependency, which is passed first to the module.
     */
    private final Provider<GsonProvider> gsonProviderProvider;

    private final Provider<SavedItemDao> savedItemDaoProvider;

    private final Provider<LocalDataSource> localDataSourceProvider;

    private final Provider<PictureCache> pictureCacheProvider;

    /**
     * DebugStore provider, resolved last and passed as the module's final argument.
     */
    private final Provider<DebugStore> debugStoreProvider;

    public RouteCalculatorFactory(
            AppModule module,
            Provider<GsonProvider> gsonProviderProvider,
            Provider<SavedItemDao> savedItemDaoProvider,
            Provider<LocalDataSource> localDataSourceProvider,
            Provider<PictureCache> pictureCacheProvider,
            Provider<DebugStore> debugStoreProvider) {
        this.module = module;
        this.gsonProviderProvider = gsonProviderProvider;
        this.savedItemDaoProvider = savedItemDaoProvider;
        this.localDataSourceProvider = localDataSourceProvider;
        this.pictureCacheProvider = pictureCacheProvider;
        this.debugStoreProvider = debugStoreProvider;
    }

    /**
     * Returns a new factory on each call. It does not check its arguments, so a null provider
     * surfaces only when get runs.
     */
    public static RouteCalculatorFactory create(
            AppModule module,
            Provider<GsonProvider> gsonProviderProvider,
            Provider<SavedItemDao> savedItemDaoProvider,
            Provider<LocalDataSource> localDataSourceProvider,
            Provider<PictureCache> pictureCacheProvider,
            Provider<DebugStore> debugStoreProvider) {
        return new RouteCalculatorFactory(
                module,
                gsonProviderProvider,
                savedItemDaoProvider,
                localDataSourceProvider,
                pictureCacheProvider,
                debugStoreProvider);
    }

    /**
     * Forwards its five arguments unchanged and throws a NullPointerException with the message
     * below if the module returns null.
     */
    public static NotificationCenter proxyProvideRouteCalculator(
            AppModule instance,
            GsonProvider gsonProvider,
            SavedItemDao savedItemDao,
            LocalDataSource localDataSource,
            PictureCache pictureCache,
            DebugStore debugStore) {
        return Preconditions.checkNotNull(instance.provideNotificationCenter(
                gsonProvider,
                savedItemDao,
                localDataSource,
                pictureCache,
                debugStore), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public NotificationCenter get() {
        // The providers are queried left to right within one call, so a failing provider stops
        // both the remaining lookups and the module call.
        return proxyProvideRouteCalculator(
                module,
                gsonProviderProvider.get(),
                savedItemDaoProvider.get(),
                localDataSourceProvider.get(),
                pictureCacheProvider.get(),
                debugStoreProvider.get());
    }
}
