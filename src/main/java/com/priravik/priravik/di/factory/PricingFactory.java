/*
 * Produces an OrderInteractor by gathering seven collaborators from their providers and handing
 * them to AppModule.provideOrderInteractor: CityInteractor, OrderEditor, TripRepository,
 * SuspendingLocalStore, TariffsInteractor, PaymentMethodsInteractor and PriravikApi. The
 * constructor, create, the static proxy and get all take these in the same order, which matches
 * the module method's parameter list. Nothing is cached here, so repeated get calls rebuild the
 * interactor through the module, and any sharing comes from the module or the providers.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.PriravikApi;
import com.priravik.priravik.repository.OrderEditor;
import com.priravik.priravik.repository.SuspendingLocalStore;
import com.priravik.priravik.interactor.CityInteractor;
import com.priravik.priravik.interactor.OrderInteractor;
import com.priravik.priravik.interactor.PaymentMethodsInteractor;
import com.priravik.priravik.interactor.TariffsInteractor;
import com.priravik.priravik.interactor.TripRepository;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PricingFactory implements Provider {
    private final AppModule module;

    private final Provider<CityInteractor> cityInteractorProvider;

    private final Provider<OrderEditor> orderEditorProvider;

    private final Provider<TripRepository> tripRepositoryProvider;

    /**
     * Supplies the SuspendingLocalStore, passed fourth to the module.
     */
    private final Provider<SuspendingLocalStore> localStoreProvider;

    private final Provider<TariffsInteractor> tariffsInteractorProvider;

    private final Provider<PaymentMethodsInteractor> paymentMethodsInteractorProvider;

    /**
     * Supplies the PriravikApi, passed as the final argument after the payment methods interactor.
     */
    private final Provider<PriravikApi> apiProvider;

    public PricingFactory(
            AppModule module,
            Provider<CityInteractor> cityInteractorProvider,
            Provider<OrderEditor> orderEditorProvider,
            Provider<TripRepository> tripRepositoryProvider,
            Provider<SuspendingLocalStore> localStoreProvider,
            Provider<TariffsInteractor> tariffsInteractorProvider,
            Provider<PaymentMethodsInteractor> paymentMethodsInteractorProvider, Provider<PriravikApi> apiProvider) {
        this.module = module;
        this.cityInteractorProvider = cityInteractorProvider;
        this.orderEditorProvider = orderEditorProvider;
        this.tripRepositoryProvider = tripRepositoryProvider;
        this.localStoreProvider = localStoreProvider;
        this.tariffsInteractorProvider = tariffsInteractorProvider;
        this.paymentMethodsInteractorProvider = paymentMethodsInteractorProvider;
        this.apiProvider = apiProvider;
    }

    /**
     * Returns a new factory on each call. It does not check its arguments, so a null provider
     * surfaces only when get dereferences it.
     */
    public static PricingFactory create(
            AppModule module,
            Provider<CityInteractor> cityInteractorProvider,
            Provider<OrderEditor> orderEditorProvider,
            Provider<TripRepository> tripRepositoryProvider,
            Provider<SuspendingLocalStore> localStoreProvider,
            Provider<TariffsInteractor> tariffsInteractorProvider,
            Provider<PaymentMethodsInteractor> paymentMethodsInteractorProvider, Provider<PriravikApi> apiProvider) {
        return new PricingFactory(
                module,
                cityInteractorProvider,
                orderEditorProvider,
                tripRepositoryProvider,
                localStoreProvider,
                tariffsInteractorProvider,
                paymentMethodsInteractorProvider,
                apiProvider);
    }

    /**
     * Exposed statically so the module can be invoked with ready-made dependencies. A null
     * OrderInteractor from the module triggers a NullPointerException with the message below
     * rather than letting null into the graph.
     */
    public static OrderInteractor proxyProvidePricing(
            AppModule instance,
            CityInteractor cityInteractor,
            OrderEditor orderEditor,
            TripRepository tripRepository,
            SuspendingLocalStore localStore,
            TariffsInteractor tariffsInteractor,
            PaymentMethodsInteractor paymentMethodsInteractor, PriravikApi api) {
        return Preconditions.checkNotNull(instance.provideOrderInteractor(
                cityInteractor,
                orderEditor,
                tripRepository,
                localStore,
                tariffsInteractor,
                paymentMethodsInteractor, api), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public OrderInteractor get() {
        // Each provider is asked for its value once per call, left to right, before
        // provideOrderInteractor runs. An exception in any provider aborts the call before the
        // module is reached.
        return proxyProvidePricing(
                module,
                cityInteractorProvider.get(),
                orderEditorProvider.get(),
                tripRepositoryProvider.get(),
                localStoreProvider.get(),
                tariffsInteractorProvider.get(),
                paymentMethodsInteractorProvider.get(), apiProvider.get());
    }
}
