/*
 * Dagger provider that yields a PushMessagesRepository from
 * AppModule.providePushMessagesRepository, fed with a LocalDataSource resolved from its stored
 * provider on every get() call.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.repository.LocalDataSource;
import com.priravik.priravik.repository.PushMessagesRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SessionFactory implements Provider<PushMessagesRepository> {
    private final AppModule module;

    private final Provider<LocalDataSource> localDataSourceProvider;

    public SessionFactory(AppModule module, Provider<LocalDataSource> localDataSourceProvider) {
        this.module = module;
        this.localDataSourceProvider = localDataSourceProvider;
    }

    public static SessionFactory create(AppModule module, Provider<LocalDataSource> localDataSourceProvider) {
        return new SessionFactory(module, localDataSourceProvider);
    }

    /**
     * Despite its name, returns the PushMessagesRepository from providePushMessagesRepository; a
     * null result makes checkNotNull throw a NullPointerException carrying this message.
     */
    public static PushMessagesRepository provideSession(AppModule instance, LocalDataSource localDataSource) {
        return Preconditions.checkNotNull(instance.providePushMessagesRepository(localDataSource), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public PushMessagesRepository get() {
        // The LocalDataSource provider is queried again for each call before delegating.
        return provideSession(module, localDataSourceProvider.get());
    }
}
