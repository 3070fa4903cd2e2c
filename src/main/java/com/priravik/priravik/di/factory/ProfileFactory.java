/*
 * Dagger provider for the ProfilePresenter. get() pulls an AuthInteractor, ScreenController,
 * OrderInteractor, MenuInteractor, FavoritesInteractor and ProfileView from six stored providers.
 * It passes them, with the ProfileModule, to the static provideProfile. That method calls
 * createProfilePresenter and turns a null result into a NullPointerException, so injection never
 * receives a null presenter.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.profile.ProfilePresenter;
import com.priravik.priravik.feature.profile.ProfileView;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.FavoritesInteractor;
import com.priravik.priravik.interactor.MenuInteractor;
import com.priravik.priravik.interactor.OrderInteractor;
import com.priravik.priravik.interactor.ScreenController;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProfileFactory implements Provider<ProfilePresenter> {
    /**
     * Module whose createProfilePresenter does the actual construction.
     */
    private final ProfileModule module;

    private final Provider<AuthInteractor> authInteractorProvider;

    private final Provider<ScreenController> screenControllerProvider;

    private final Provider<OrderInteractor> orderInteractorProvider;

    private final Provider<MenuInteractor> menuInteractorProvider;

    private final Provider<FavoritesInteractor> favoritesInteractorProvider;

    private final Provider<ProfileView> profileViewProvider;

    /**
     * Keeps the module and the six providers; nothing is created or checked until get() is called.
     */
    public ProfileFactory(ProfileModule module, Provider<AuthInteractor> authInteractorProvider, Provider<ScreenController> screenControllerProvider, Provider<OrderInteractor> orderInteractorProvider, Provider<MenuInteractor> menuInteractorProvider, Provider<FavoritesInteractor> favoritesInteractorProvider, Provider<ProfileView> profileViewProvider) {
        this.module = module;
        this.authInteractorProvider = authInteractorProvider;
        this.screenControllerProvider = screenControllerProvider;
        this.orderInteractorProvider = orderInteractorProvider;
        this.menuInteractorProvider = menuInteractorProvider;
        this.favoritesInteractorProvider = favoritesInteractorProvider;
        this.profileViewProvider = profileViewProvider;
    }

    public static ProfileFactory create(ProfileModule module, Provider<AuthInteractor> authInteractorProvider, Provider<ScreenController> screenControllerProvider, Provider<OrderInteractor> orderInteractorProvider, Provider<MenuInteractor> menuInteractorProvider, Provider<FavoritesInteractor> favoritesInteractorProvider, Provider<ProfileView> profileViewProvider) {
        return new ProfileFactory(module, authInteractorProvider, screenControllerProvider, orderInteractorProvider, menuInteractorProvider, favoritesInteractorProvider, profileViewProvider);
    }

    /**
     * Usable without a factory instance when the values are already resolved; the six arguments
     * reach createProfilePresenter unchanged and in this order, with the view last.
     */
    public static ProfilePresenter provideProfile(ProfileModule instance, AuthInteractor authInteractor,
                                                  ScreenController screenController, OrderInteractor orderInteractor,
                                                  MenuInteractor menuInteractor, FavoritesInteractor favoritesInteractor,
                                                  ProfileView view) {
        return Preconditions.checkNotNull(instance.createProfilePresenter(authInteractor, screenController, orderInteractor, menuInteractor, favoritesInteractor, view), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ProfilePresenter get() {
        // All six providers are asked again on every call, from authInteractorProvider to
        // profileViewProvider. If any throws, the later ones are skipped and no presenter is
        // built; a successful call yields a presenter made from that fresh set.
        return provideProfile(module, authInteractorProvider.get(), screenControllerProvider.get(),
                orderInteractorProvider.get(), menuInteractorProvider.get(), favoritesInteractorProvider.get(),
                profileViewProvider.get());
    }
}
