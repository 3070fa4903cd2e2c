/*
 * Supplies a SchemeOverrideInterceptor from ApiModule.createPingInterceptor, calling the module on
 * each get() without caching and throwing NullPointerException on a null result.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.SchemeOverrideInterceptor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PaymentApiFactory implements Provider<SchemeOverrideInterceptor> {
  private final ApiModule module;

  public PaymentApiFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public SchemeOverrideInterceptor get() {
    return providePaymentApi(module);
  }

  public static PaymentApiFactory create(ApiModule module) {
    return new PaymentApiFactory(module);
  }

  public static SchemeOverrideInterceptor providePaymentApi(ApiModule instance) {
    // The method is static, so a caller with an ApiModule in hand can get the interceptor without
    // building a factory.
    return Preconditions.checkNotNull(instance.createPingInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
