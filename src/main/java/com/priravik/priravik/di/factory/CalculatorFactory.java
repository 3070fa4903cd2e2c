/*
 * Creates a MeetPointPresenter by handing the current values of four providers to
 * MeetPointModule.provideMeetPointPresenter: a PaymentInfoSource, an AddressInteractor, a
 * CityInteractor and a MeetPointView. The fields featureProvider, apiProvider and clientProvider
 * hold the AddressInteractor, CityInteractor and MeetPointView providers in that order, so wiring
 * must follow the constructor's parameter types. No result is stored, and each get builds through
 * the module again.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.interactor.CityInteractor;
import com.priravik.priravik.interactor.PaymentInfoSource;
import com.priravik.priravik.feature.main.address.AddressInteractor;
import com.priravik.priravik.meetpoint.MeetPointPresenter;
import com.priravik.priravik.meetpoint.MeetPointView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CalculatorFactory implements Provider {
    private final MeetPointModule module;

    private final Provider<PaymentInfoSource> paymentInfoSourceProvider;

    private final Provider<AddressInteractor> featureProvider;

    private final Provider<CityInteractor> apiProvider;

    private final Provider<MeetPointView> clientProvider;

    public CalculatorFactory(
            MeetPointModule module,
            Provider<PaymentInfoSource> paymentInfoSourceProvider,
            Provider<AddressInteractor> featureProvider,
            Provider<CityInteractor> apiProvider,
            Provider<MeetPointView> clientProvider) {
        this.module = module;
        this.paymentInfoSourceProvider = paymentInfoSourceProvider;
        this.featureProvider = featureProvider;
        this.apiProvider = apiProvider;
        this.clientProvider = clientProvider;
    }

    public static CalculatorFactory create(
            MeetPointModule module,
            Provider<PaymentInfoSource> paymentInfoSourceProvider,
            Provider<AddressInteractor> featureProvider,
            Provider<CityInteractor> apiProvider,
            Provider<MeetPointView> clientProvider) {
        return new CalculatorFactory(
                module,
                paymentInfoSourceProvider,
                featureProvider,
                apiProvider,
                clientProvider);
    }

    /**
     * The argument order matches provideMeetPointPresenter's parameters: info source, address
     * interactor, city interactor, then view. A null result raises a NullPointerException through
     * Preconditions.checkNotNull.
     */
    public static MeetPointPresenter proxyProvideCalculator(
            MeetPointModule instance,
            PaymentInfoSource paymentInfoSource,
            AddressInteractor feature,
            CityInteractor api,
            MeetPointView client) {
        return Preconditions.checkNotNull(instance.provideMeetPointPresenter(
                paymentInfoSource,
                feature,
                api,
                client), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public MeetPointPresenter get() {
        // The four providers are queried left to right within a single get, so a failure in an
        // earlier one leaves the later ones unqueried and the module uncalled.
        return proxyProvideCalculator(
                module,
                paymentInfoSourceProvider.get(),
                featureProvider.get(),
                apiProvider.get(),
                clientProvider.get());
    }
}
