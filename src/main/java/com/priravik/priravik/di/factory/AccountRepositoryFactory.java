package com.priravik.priravik.di.factory;

import com.priravik.priravik.repository.LocalDataSource;
import com.priravik.priravik.repository.MenuStateRepository;
import com.priravik.priravik.repository.UserDataRepository;

/**
 * Provides a MenuStateRepository from the local data source and user data repository.
 */
public final class AccountRepositoryFactory implements l.a.a<MenuStateRepository> {
  private final AppModule module;

  private final l.a.a<LocalDataSource> localDataSourceProvider;

  private final l.a.a<UserDataRepository> userDataRepositoryProvider;

  public AccountRepositoryFactory(AppModule module,
      l.a.a<LocalDataSource> localDataSourceProvider,
      l.a.a<UserDataRepository> userDataRepositoryProvider) {
    this.module = module;
    this.localDataSourceProvider = localDataSourceProvider;
    this.userDataRepositoryProvider = userDataRepositoryProvider;
  }

  /**
   * Both providers are queried on each call before delegating.
   */
  @Override
  public MenuStateRepository get() {
    return proxyProvideAccountRepository(module, localDataSourceProvider.get(), userDataRepositoryProvider.get());
  }

  public static AccountRepositoryFactory create(AppModule module,
      l.a.a<LocalDataSource> localDataSourceProvider,
      l.a.a<UserDataRepository> userDataRepositoryProvider) {
    return new AccountRepositoryFactory(module, localDataSourceProvider, userDataRepositoryProvider);
  }

  /**
   * Named for an account repository, but it calls provideMenuStateRepository.
   */
  public static MenuStateRepository proxyProvideAccountRepository(AppModule instance,
      LocalDataSource localDataSource, UserDataRepository userDataRepository) {
    MenuStateRepository menuStateRepository = instance.provideMenuStateRepository(localDataSource, userDataRepository);
    // Rejects a null repository with this message.
    k.a.b.c(menuStateRepository, "Cannot return null from a non-@Nullable @Provides method");
    return menuStateRepository;
  }
}
