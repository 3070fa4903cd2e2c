/*
 * Supplies the PhoneInputView that LoginPhoneModule.getLoginPhoneView returns. get() delegates to
 * the static proxyProvideLoginRouter, which throws NullPointerException rather than return null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.login.PhoneInputView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LoginRouterFactory implements Provider<PhoneInputView> {
  private final LoginPhoneModule module;

  public LoginRouterFactory(LoginPhoneModule module) {
    this.module = module;
  }

  @Override
  public PhoneInputView get() {
    return proxyProvideLoginRouter(module);
  }

  public static LoginRouterFactory create(LoginPhoneModule module) {
    return new LoginRouterFactory(module);
  }

  public static PhoneInputView proxyProvideLoginRouter(LoginPhoneModule instance) {
    // No providers are involved, so the result depends only on the module passed in.
    PhoneInputView phoneInputView = instance.getLoginPhoneView();
    Preconditions.checkNotNull(phoneInputView, "Cannot return null from a non-@Nullable @Provides method");
    return phoneInputView;
  }
}
