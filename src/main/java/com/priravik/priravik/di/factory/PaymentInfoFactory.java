/*
 * Assembles an AuthPresenterView through BaseViewModule.provideAddressPresenter, feeding it values
 * from six providers: AuthInteractor, ScreenController, OrderInteractor, EventTracker,
 * AddressInteractor and AuthView. The constructor, create, the static proxy and get all take these
 * collaborators in the same order as the module method. Only the module and the providers are
 * held, so each get call produces whatever the module returns for that call rather than a stored
 * result.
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

public final class PaymentInfoFactory implements Provider {
    private final BaseViewModule module;

    private final Provider<AuthInteractor> authInteractorProvider;

    /**
     * Like the other providers, it is queried afresh on every get.
     */
    private final Provider<ScreenController> screenControllerProvider;

    private final Provider<OrderInteractor> orderInteractorProvider;

    private final Provider<EventTracker> eventTrackerProvider;

    /**
     * Supplies the AddressInteractor passed fifth to provideAddressPresenter.
     */
    private final Provider<AddressInteractor> mainProvider;

    /**
     * Supplies the AuthView passed as the last argument.
     */
    private final Provider<AuthView> authViewProvider;

    public PaymentInfoFactory(
            BaseViewModule module,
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

    public static PaymentInfoFactory create(
            BaseViewModule module,
            Provider<AuthInteractor> authInteractorProvider,
            Provider<ScreenController> screenControllerProvider,
            Provider<OrderInteractor> orderInteractorProvider,
            Provider<EventTracker> eventTrackerProvider,
            Provider<AddressInteractor> mainProvider,
            Provider<AuthView> authViewProvider) {
        return new PaymentInfoFactory(
                module,
                authInteractorProvider,
                screenControllerProvider,
                orderInteractorProvider,
                eventTrackerProvider,
                mainProvider,
                authViewProvider);
    }

    /**
     * Lets callers invoke the module with dependencies they already hold. A null presenter from
     * the module is turned into a NullPointerException with the message below, so the method never
     * returns null.
     */
    public static AuthPresenterView proxyProvidePaymentInfo(
            BaseViewModule instance,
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
        // The six provider lookups run left to right before the module call; an exception from one
        // of them skips the remaining lookups and the module.
        return proxyProvidePaymentInfo(
                module,
                authInteractorProvider.get(),
                screenControllerProvider.get(),
                orderInteractorProvider.get(),
                eventTrackerProvider.get(),
                mainProvider.get(),
                authViewProvider.get());
    }
}
