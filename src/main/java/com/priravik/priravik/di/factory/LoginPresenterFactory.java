/*
 * Builds a LoginView from LoginCodeModule, using a module instance and six Provider fields. The
 * constructor and the static create() only store those references, and nothing is resolved until
 * get(). get() pulls one instance from each provider in field order and hands them to the static
 * proxyProvideLogin. That proxy can also be called directly with resolved instances, and it
 * rejects a null result with NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.analytics.OrderScreen;
import com.priravik.priravik.api.PriravikApi;
import com.priravik.priravik.feature.login.AuthView;
import com.priravik.priravik.feature.login.LoginView;
import com.priravik.priravik.feature.receivers.NetworkManager;
import com.priravik.priravik.interactor.AuthInteractor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides a LoginView through the module's provideLoginCodePresenter, built from six provided
 * dependencies.
 */
public final class LoginPresenterFactory implements Provider<LoginView> {
  /**
   * Owns provideLoginCodePresenter. It is held for the life of this factory and used on each
   * get().
   */
  private final LoginCodeModule module;

  private final Provider<PriravikApplication> applicationProvider;

  private final Provider<PriravikApi> apiProvider;

  private final Provider<NetworkManager> networkManagerProvider;

  private final Provider<AuthInteractor> authInteractorProvider;

  private final Provider<OrderScreen> orderScreenProvider;

  /**
   * Supplies the AuthView, which is resolved last and passed as the final argument.
   */
  private final Provider<AuthView> authViewProvider;

  public LoginPresenterFactory(LoginCodeModule module,
      Provider<PriravikApplication> applicationProvider, Provider<PriravikApi> apiProvider,
      Provider<NetworkManager> networkManagerProvider,
      Provider<AuthInteractor> authInteractorProvider,
      Provider<OrderScreen> orderScreenProvider, Provider<AuthView> authViewProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.apiProvider = apiProvider;
    this.networkManagerProvider = networkManagerProvider;
    this.authInteractorProvider = authInteractorProvider;
    this.orderScreenProvider = orderScreenProvider;
    this.authViewProvider = authViewProvider;
  }

  @Override
  public LoginView get() {
    // Providers are called on every get() in argument order, application first and authView last.
    // The factory caches nothing, so whether instances repeat depends on the providers and the
    // module.
    return proxyProvideLogin(module, applicationProvider.get(), apiProvider.get(), networkManagerProvider.get(), authInteractorProvider.get(), orderScreenProvider.get(), authViewProvider.get());
  }

  public static LoginPresenterFactory create(LoginCodeModule module,
      Provider<PriravikApplication> applicationProvider, Provider<PriravikApi> apiProvider,
      Provider<NetworkManager> networkManagerProvider,
      Provider<AuthInteractor> authInteractorProvider,
      Provider<OrderScreen> orderScreenProvider, Provider<AuthView> authViewProvider) {
    return new LoginPresenterFactory(module, applicationProvider, apiProvider, networkManagerProvider, authInteractorProvider, orderScreenProvider, authViewProvider);
  }

  public static LoginView proxyProvideLogin(LoginCodeModule instance,
      PriravikApplication application, PriravikApi api, NetworkManager networkManager,
      AuthInteractor authInteractor, OrderScreen orderScreen, AuthView authView) {
    // The six arguments are forwarded in the same order the module method lists them.
    LoginView loginView = instance.provideLoginCodePresenter(application, api, networkManager, authInteractor, orderScreen, authView);
    // Any null from provideLoginCodePresenter stops here with a NullPointerException.
    Preconditions.checkNotNull(loginView, "Cannot return null from a non-@Nullable @Provides method");
    return loginView;
  }
}
