/*
 * Supplies a SmartLockHandler by passing nine dependencies to
 * LoginPhoneModule.provideLoginPhonePresenter. Each dependency has its own Provider field, set
 * once by the constructor or by the static create(). get() resolves all nine, in field order, on
 * every call and hands them to the static proxyProvideLoginScreen. That proxy calls the module
 * method and applies the null check, and it also works with already-resolved instances. The
 * PhoneInputView argument has the same type that LoginRouterFactory supplies from the same module
 * class.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.analytics.PhoneEvents;
import com.priravik.priravik.api.PriravikApi;
import com.priravik.priravik.feature.debug.DebugPreferencesProvider;
import com.priravik.priravik.feature.login.PhoneInputView;
import com.priravik.priravik.feature.login.SmartLockHandler;
import com.priravik.priravik.feature.receivers.NetworkManager;
import com.priravik.priravik.interactor.AppSettingsInteractor;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.CityInteractor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LoginScreenFactory implements Provider<SmartLockHandler> {
  /**
   * Its provideLoginPhonePresenter builds the handler, and the same module is used on every get().
   */
  private final LoginPhoneModule module;

  private final Provider<PriravikApplication> applicationProvider;

  private final Provider<PriravikApi> apiProvider;

  private final Provider<NetworkManager> networkManagerProvider;

  private final Provider<AuthInteractor> authInteractorProvider;

  private final Provider<CityInteractor> cityInteractorProvider;

  private final Provider<AppSettingsInteractor> appSettingsInteractorProvider;

  private final Provider<PhoneEvents> phoneEventsProvider;

  /**
   * Supplies the PhoneInputView, the eighth argument to the module method.
   */
  private final Provider<PhoneInputView> phoneInputViewProvider;

  /**
   * Supplies the DebugPreferencesProvider, which is resolved last and passed last.
   */
  private final Provider<DebugPreferencesProvider> debugPreferencesProvider;

  /**
   * Only stores references. No provider is called here, so construction succeeds even before the
   * dependencies can be built.
   */
  public LoginScreenFactory(LoginPhoneModule module,
      Provider<PriravikApplication> applicationProvider, Provider<PriravikApi> apiProvider,
      Provider<NetworkManager> networkManagerProvider,
      Provider<AuthInteractor> authInteractorProvider,
      Provider<CityInteractor> cityInteractorProvider,
      Provider<AppSettingsInteractor> appSettingsInteractorProvider,
      Provider<PhoneEvents> phoneEventsProvider, Provider<PhoneInputView> phoneInputViewProvider,
      Provider<DebugPreferencesProvider> debugPreferencesProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.apiProvider = apiProvider;
    this.networkManagerProvider = networkManagerProvider;
    this.authInteractorProvider = authInteractorProvider;
    this.cityInteractorProvider = cityInteractorProvider;
    this.appSettingsInteractorProvider = appSettingsInteractorProvider;
    this.phoneEventsProvider = phoneEventsProvider;
    this.phoneInputViewProvider = phoneInputViewProvider;
    this.debugPreferencesProvider = debugPreferencesProvider;
  }

  @Override
  public SmartLockHandler get() {
    // Arguments are evaluated left to right: the application provider is queried first and
    // debugPreferencesProvider last. An exception from any provider skips the providers after it
    // and the module call.
    return proxyProvideLoginScreen(module, applicationProvider.get(), apiProvider.get(), networkManagerProvider.get(), authInteractorProvider.get(), cityInteractorProvider.get(), appSettingsInteractorProvider.get(), phoneEventsProvider.get(), phoneInputViewProvider.get(), debugPreferencesProvider.get());
  }

  public static LoginScreenFactory create(LoginPhoneModule module,
      Provider<PriravikApplication> applicationProvider, Provider<PriravikApi> apiProvider,
      Provider<NetworkManager> networkManagerProvider,
      Provider<AuthInteractor> authInteractorProvider,
      Provider<CityInteractor> cityInteractorProvider,
      Provider<AppSettingsInteractor> appSettingsInteractorProvider,
      Provider<PhoneEvents> phoneEventsProvider, Provider<PhoneInputView> phoneInputViewProvider,
      Provider<DebugPreferencesProvider> debugPreferencesProvider) {
    return new LoginScreenFactory(module, applicationProvider, apiProvider, networkManagerProvider, authInteractorProvider, cityInteractorProvider, appSettingsInteractorProvider, phoneEventsProvider, phoneInputViewProvider, debugPreferencesProvider);
  }

  public static SmartLockHandler proxyProvideLoginScreen(LoginPhoneModule instance,
      PriravikApplication application, PriravikApi api, NetworkManager networkManager,
      AuthInteractor authInteractor, CityInteractor cityInteractor,
      AppSettingsInteractor appSettingsInteractor, PhoneEvents phoneEvents,
      PhoneInputView phoneInputView, DebugPreferencesProvider debugPreferencesProvider) {
    // The nine values go to provideLoginPhonePresenter in the order received, and the returned
    // handler is whatever the module builds from them.
    SmartLockHandler handler = instance.provideLoginPhonePresenter(application, api, networkManager, authInteractor, cityInteractor, appSettingsInteractor, phoneEvents, phoneInputView, debugPreferencesProvider);
    // A null handler becomes a NullPointerException with this message, so get() either returns a
    // non-null handler or throws.
    Preconditions.checkNotNull(handler, "Cannot return null from a non-@Nullable @Provides method");
    return handler;
  }
}
