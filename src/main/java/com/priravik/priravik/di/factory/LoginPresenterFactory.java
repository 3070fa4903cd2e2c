package com.priravik.priravik.di.factory;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.api.PriravikApi;
import com.priravik.priravik.feature.login.AuthView;
import com.priravik.priravik.feature.login.LoginView;
import com.priravik.priravik.feature.receivers.NetworkManager;
import com.priravik.priravik.analytics.OrderScreen;
import com.priravik.priravik.interactor.AuthInteractor;

/**
 * Provides a LoginView through the module's provideLoginPresenter, built from six provided
 * dependencies.
 */
public final class LoginPresenterFactory implements l.a.a<LoginView> {
  private final LoginCodeModule module;

  private final l.a.a<PriravikApplication> applicationProvider;

  private final l.a.a<PriravikApi> apiProvider;

  private final l.a.a<NetworkManager> networkManagerProvider;

  private final l.a.a<AuthInteractor> authInteractorProvider;

  private final l.a.a<OrderScreen> orderScreenProvider;

  private final l.a.a<AuthView> authViewProvider;

  public LoginPresenterFactory(LoginCodeModule module,
      l.a.a<PriravikApplication> applicationProvider, l.a.a<PriravikApi> apiProvider,
      l.a.a<NetworkManager> networkManagerProvider,
      l.a.a<AuthInteractor> authInteractorProvider,
      l.a.a<OrderScreen> orderScreenProvider, l.a.a<AuthView> authViewProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.apiProvider = apiProvider;
    this.networkManagerProvider = networkManagerProvider;
    this.authInteractorProvider = authInteractorProvider;
    this.orderScreenProvider = orderScreenProvider;
    this.authViewProvider = authViewProvider;
  }

  /**
   * Providers are queried on every call, so each get() may yield a new presenter unless they are
   * scoped.
   */
  @Override
  public LoginView get() {
    // Argument order mirrors proxyProvideLogin; reordering same-typed arguments would compile but
    // wire them wrongly.
    return proxyProvideLogin(module, applicationProvider.get(), apiProvider.get(), networkManagerProvider.get(), authInteractorProvider.get(), orderScreenProvider.get(), authViewProvider.get());
  }

  public static LoginPresenterFactory create(LoginCodeModule module,
      l.a.a<PriravikApplication> applicationProvider, l.a.a<PriravikApi> apiProvider,
      l.a.a<NetworkManager> networkManagerProvider,
      l.a.a<AuthInteractor> authInteractorProvider,
      l.a.a<OrderScreen> orderScreenProvider, l.a.a<AuthView> authViewProvider) {
    return new LoginPresenterFactory(module, applicationProvider, apiProvider, networkManagerProvider, authInteractorProvider, orderScreenProvider, authViewProvider);
  }

  /**
   * Usable directly with ready instances, bypassing the providers.
   */
  public static LoginView proxyProvideLogin(LoginCodeModule instance,
      PriravikApplication application, PriravikApi api, NetworkManager networkManager,
      AuthInteractor authInteractor, OrderScreen orderScreen, AuthView authView) {
    LoginView loginView = instance.provideLoginPresenter(application, api, networkManager, authInteractor, orderScreen, authView);
    // Rejects a null result with this message, since the method is not marked nullable.
    k.a.b.c(loginView, "Cannot return null from a non-@Nullable @Provides method");
    return loginView;
  }
}
