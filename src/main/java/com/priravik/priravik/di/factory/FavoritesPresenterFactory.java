/*
 * Builds a FavoritesPresenter from six dependencies, the last being the FavoritesView, by passing
 * them to the FavoritesModule's provideFavoritesPresenter method. Construction only stores the
 * module and the providers; no dependency is resolved until get() is called. Every get() asks each
 * provider for one value in constructor order and forwards them through the static helper, which
 * turns a null presenter into a NullPointerException. No instance is held here, so reuse across
 * calls depends on the module and the providers.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.cache.memory.DebugStore;
import com.priravik.priravik.feature.main.favorites.FavoritesPresenter;
import com.priravik.priravik.feature.main.favorites.FavoritesView;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.FavoritesInteractor;
import com.priravik.priravik.interactor.OrderInteractor;
import com.priravik.priravik.interactor.ScreenController;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class FavoritesPresenterFactory implements Provider<FavoritesPresenter> {
  private final FavoritesModule module;

  private final Provider<DebugStore> configProvider;

  private final Provider<FavoritesInteractor> addressProvider;

  private final Provider<AuthInteractor> pointProvider;

  private final Provider<OrderInteractor> cardProvider;

  private final Provider<ScreenController> paymentProvider;

  private final Provider<FavoritesView> viewProvider;

  public FavoritesPresenterFactory(
      FavoritesModule module,
      Provider<DebugStore> configProvider,
      Provider<FavoritesInteractor> addressProvider,
      Provider<AuthInteractor> pointProvider,
      Provider<OrderInteractor> cardProvider,
      Provider<ScreenController> paymentProvider,
      Provider<FavoritesView> viewProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.addressProvider = addressProvider;
    this.pointProvider = pointProvider;
    this.cardProvider = cardProvider;
    this.paymentProvider = paymentProvider;
    this.viewProvider = viewProvider;
  }

  /**
   * Equivalent to the constructor. The arguments are stored as given, so a null provider fails
   * only later, when get() dereferences it.
   */
  public static FavoritesPresenterFactory create(
      FavoritesModule module,
      Provider<DebugStore> configProvider,
      Provider<FavoritesInteractor> addressProvider,
      Provider<AuthInteractor> pointProvider,
      Provider<OrderInteractor> cardProvider,
      Provider<ScreenController> paymentProvider,
      Provider<FavoritesView> viewProvider) {
    return new FavoritesPresenterFactory(module, configProvider, addressProvider, pointProvider, cardProvider, paymentProvider, viewProvider);
  }

  /**
   * Lets a caller that already holds the six dependencies build the presenter without a Provider.
   * The values reach the module in the order config, address, point, card, payment, view.
   */
  public static FavoritesPresenter provideFavorites(
      FavoritesModule instance, DebugStore config, FavoritesInteractor address,
      AuthInteractor point, OrderInteractor card, ScreenController payment, FavoritesView view) {
    return Preconditions.checkNotNull(
        instance.provideFavoritesPresenter(config, address, point, card, payment, view),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public FavoritesPresenter get() {
    // If any provider throws, the remaining providers and the module method are not called.
    return provideFavorites(module, configProvider.get(), addressProvider.get(), pointProvider.get(), cardProvider.get(), paymentProvider.get(), viewProvider.get());
  }
}
