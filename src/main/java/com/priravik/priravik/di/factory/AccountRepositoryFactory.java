/*
 * Supplies a MenuStateRepository by handing a LocalDataSource and a UserDataRepository, each
 * pulled from its own Provider, to AppModule.provideMenuStateRepository. get() resolves both
 * providers and passes them to the static proxyProvideAccountRepository, which rejects a null
 * result. create() does the same as the constructor.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.repository.LocalDataSource;
import com.priravik.priravik.repository.MenuStateRepository;
import com.priravik.priravik.repository.UserDataRepository;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AccountRepositoryFactory implements Provider<MenuStateRepository> {
  private final AppModule module;

  private final Provider<LocalDataSource> localDataSourceProvider;

  private final Provider<UserDataRepository> userDataRepositoryProvider;

  public AccountRepositoryFactory(AppModule module,
      Provider<LocalDataSource> localDataSourceProvider,
      Provider<UserDataRepository> userDataRepositoryProvider) {
    this.module = module;
    this.localDataSourceProvider = localDataSourceProvider;
    this.userDataRepositoryProvider = userDataRepositoryProvider;
  }

  @Override
  public MenuStateRepository get() {
    // Java evaluates arguments left to right, so the LocalDataSource provider is queried before
    // the UserDataRepository one. Each call queries both providers and the module again.
    return proxyProvideAccountRepository(module, localDataSourceProvider.get(), userDataRepositoryProvider.get());
  }

  public static AccountRepositoryFactory create(AppModule module,
      Provider<LocalDataSource> localDataSourceProvider,
      Provider<UserDataRepository> userDataRepositoryProvider) {
    return new AccountRepositoryFactory(module, localDataSourceProvider, userDataRepositoryProvider);
  }

  public static MenuStateRepository proxyProvideAccountRepository(AppModule instance,
      LocalDataSource localDataSource, UserDataRepository userDataRepository) {
    MenuStateRepository menuStateRepository = instance.provideMenuStateRepository(localDataSource, userDataRepository);
    // Throws NullPointerException with this message if the module returned null, so this method
    // returns a non-null repository or throws.
    Preconditions.checkNotNull(menuStateRepository, "Cannot return null from a non-@Nullable @Provides method");
    return menuStateRepository;
  }
}
