/*
 * Assembles an AuthPresenterView from a BaseServiceModule and six providers: AuthInteractor,
 * ScreenController, OrderInteractor, EventTracker, AddressInteractor and AuthView. get pulls one
 * value from each provider and passes them, in that order, to the module's
 * provideAddressPresenter. The static proxy makes the same call for callers that already hold the
 * objects. The factory stores only the module and the providers, so every get asks the module
 * again unless the module itself reuses an instance.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.EventTracker;
import com.priravik.priravik.interactor.OrderInteractor;
import com.priravik.priravik.interactor.ScreenController;
import com.priravik.priravik.feature.main.address.AddressInteractor;
import com.priravik.priravik.auth.presenter.AuthPresenterView;
import com.priravik.priravik.auth.presenter.AuthView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PaymentFormFactory implements Provider {
    private final BaseServiceModule module;

    /**
     * Each provider is read once per get call; no value is kept between calls.
     */
    private final Provider<AuthInteractor> authInteractorProvider;

    private final Provider<ScreenController> screenControllerProvider;

    private final Provider<OrderInteractor> orderInteractorProvider;

    private final Provider<EventTracker> eventTrackerProvider;

    /**
     * Supplies the AddressInteractor that reaches the module as its fifth argument.
     */
    private final Provider<AddressInteractor> mainProvider;

    private final Provider<AuthView> authViewProvider;

    public PaymentFormFactory(
            BaseServiceModule module,
            Provider<AuthInteractor> authInteractorProvider,
            Provider<ScreenController> screenControllerProvider,
            Provider<OrderInteractor> orderInteractorProvider,
            Provider<EventTracker> eventTrackerProvider,
            Provider<AddressInteractor> mainProvider,
            Provider<AuthView> authViewProvider) {
        this.module = module;
        this.authInteractorProvider = authInteractorProvider;
        this.screenControllerProvider = screenControllerProvider;
        this.orderInteractorProvider = orderInteractorProvider;
        this.eventTrackerProvider = eventTrackerProvider;
        this.mainProvider = mainProvider;
        this.authViewProvider = authViewProvider;
    }

    public static PaymentFormFactory create(
            BaseServiceModule module,
            Provider<AuthInteractor> authInteractorProvider,
            Provider<ScreenController> screenControllerProvider,
            Provider<OrderInteractor> orderInteractorProvider,
            Provider<EventTracker> eventTrackerProvider,
            Provider<AddressInteractor> mainProvider,
            Provider<AuthView> authViewProvider) {
        return new PaymentFormFactory(
                module,
                authInteractorProvider,
                screenControllerProvider,
                orderInteractorProvider,
                eventTrackerProvider,
                mainProvider,
                authViewProvider);
    }

    /**
     * Forwards the six arguments unchanged to provideAddressPresenter. Through
     * Preconditions.checkNotNull, it throws a NullPointerException with the message below if the
     * module returns null.
     */
    public static AuthPresenterView proxyProvidePaymentForm(
            BaseServiceModule instance,
            AuthInteractor authInteractor,
            ScreenController screenController,
            OrderInteractor orderInteractor,
            EventTracker eventTracker,
            AddressInteractor main,
            AuthView authView) {
        return Preconditions.checkNotNull(instance.provideAddressPresenter(
                authInteractor,
                screenController,
                orderInteractor,
                eventTracker,
                main,
                authView), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public AuthPresenterView get() {
        // Providers are resolved left to right before the module runs; if any of them throws, the
        // remaining providers and the module are not called.
        return proxyProvidePaymentForm(
                module,
                authInteractorProvider.get(),
                screenControllerProvider.get(),
                orderInteractorProvider.get(),
                eventTrackerProvider.get(),
                mainProvider.get(),
                authViewProvider.get());
    }
}
