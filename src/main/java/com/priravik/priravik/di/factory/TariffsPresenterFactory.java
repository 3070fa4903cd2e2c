/*
 * Builds a TariffsPresenter by resolving four providers and handing their values, with the
 * TariffsModule, to TariffsModule.createPresenter through the static provideTariffsPresenter.
 * get() is the path used through the Provider interface. The static method serves callers that
 * already hold the dependencies. A null presenter from the module is turned into a
 * NullPointerException rather than returned.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.PriravikApi;
import com.priravik.priravik.feature.tariffs.TariffsPresenter;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.PaymentMethodsInteractor;
import com.priravik.priravik.interactor.TariffsInteractor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds TariffsPresenter from a PriravikApi and three interactors. The field names billing, quota
 * and price stand for AuthInteractor, TariffsInteractor and PaymentMethodsInteractor in that
 * order.
 */
public final class TariffsPresenterFactory implements Provider {
  /**
   * The module is set once in the constructor and used on every get(). The factory keeps no other
   * state.
   */
  private final TariffsModule module;

  private final Provider<PriravikApi> requestProvider;

  private final Provider<AuthInteractor> billingProvider;

  private final Provider<TariffsInteractor> quotaProvider;

  private final Provider<PaymentMethodsInteractor> priceProvider;

  public TariffsPresenterFactory(TariffsModule module, Provider<PriravikApi> requestProvider,
      Provider<AuthInteractor> billingProvider, Provider<TariffsInteractor> quotaProvider,
      Provider<PaymentMethodsInteractor> priceProvider) {
    this.module = module;
    this.requestProvider = requestProvider;
    this.billingProvider = billingProvider;
    this.quotaProvider = quotaProvider;
    this.priceProvider = priceProvider;
  }

  public static TariffsPresenterFactory create(TariffsModule module,
      Provider<PriravikApi> requestProvider, Provider<AuthInteractor> billingProvider,
      Provider<TariffsInteractor> quotaProvider, Provider<PaymentMethodsInteractor> priceProvider) {
    // create adds nothing beyond the constructor and does not check its arguments.
    return new TariffsPresenterFactory(module, requestProvider, billingProvider, quotaProvider, priceProvider);
  }

  public static TariffsPresenter provideTariffsPresenter(TariffsModule instance, PriravikApi request,
      AuthInteractor billing, TariffsInteractor quota, PaymentMethodsInteractor price) {
    // Arguments reach createPresenter as api, AuthInteractor, TariffsInteractor,
    // PaymentMethodsInteractor. All four types differ, so a swap would not compile.
    return Preconditions.checkNotNull(instance.createPresenter(request, billing, quota, price), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public TariffsPresenter get() {
    // The four provider calls run left to right on each call. If any provider throws, construction
    // stops before createPresenter is reached.
    return provideTariffsPresenter(module, requestProvider.get(), billingProvider.get(), quotaProvider.get(), priceProvider.get());
  }
}
