package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.login.PhoneInputView;

/**
 * Exposes the PhoneInputView held by the login phone module.
 */
public final class LoginRouterFactory implements l.a.a<PhoneInputView> {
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
    // A null view from the module fails the check below.
    PhoneInputView phoneInputView = instance.getLoginPhoneView();
    k.a.b.c(phoneInputView, "Cannot return null from a non-@Nullable @Provides method");
    return phoneInputView;
  }
}
