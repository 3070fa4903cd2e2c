/*
 * Produces a MenuModel by feeding five dependencies, ending with the MenuView, into the
 * MenuModule's provideMenuPresenter method. The factory only holds the module and the providers.
 * Values are fetched when get() runs, with one call per provider for each get(). The static helper
 * makes the actual call and refuses a null result with a NullPointerException, so callers of get()
 * never see null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.cache.memory.DebugStore;
import com.priravik.priravik.feature.main.menu.MenuModel;
import com.priravik.priravik.feature.main.menu.MenuView;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.CityInteractor;
import com.priravik.priravik.interactor.MenuInteractor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MenuPresenterFactory implements Provider<MenuModel> {
  private final MenuModule module;

  private final Provider<AuthInteractor> stateProvider;

  private final Provider<CityInteractor> profileProvider;

  private final Provider<MenuInteractor> userProvider;

  private final Provider<DebugStore> configProvider;

  private final Provider<MenuView> viewProvider;

  public MenuPresenterFactory(
      MenuModule module,
      Provider<AuthInteractor> stateProvider,
      Provider<CityInteractor> profileProvider,
      Provider<MenuInteractor> userProvider,
      Provider<DebugStore> configProvider,
      Provider<MenuView> viewProvider) {
    this.module = module;
    this.stateProvider = stateProvider;
    this.profileProvider = profileProvider;
    this.userProvider = userProvider;
    this.configProvider = configProvider;
    this.viewProvider = viewProvider;
  }

  /**
   * Same as the constructor; nothing is validated until get() uses the stored providers.
   */
  public static MenuPresenterFactory create(
      MenuModule module,
      Provider<AuthInteractor> stateProvider,
      Provider<CityInteractor> profileProvider,
      Provider<MenuInteractor> userProvider,
      Provider<DebugStore> configProvider,
      Provider<MenuView> viewProvider) {
    return new MenuPresenterFactory(module, stateProvider, profileProvider, userProvider, configProvider, viewProvider);
  }

  /**
   * Callable directly with ready values. The argument order state, profile, user, config, view
   * matches the module method's parameters.
   */
  public static MenuModel provideMenuPresenter(
      MenuModule instance, AuthInteractor state, CityInteractor profile, MenuInteractor user,
      DebugStore config, MenuView view) {
    return Preconditions.checkNotNull(
        instance.provideMenuPresenter(state, profile, user, config, view),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public MenuModel get() {
    // Providers are queried left to right before the module runs, so a failure in one skips the
    // rest.
    return provideMenuPresenter(module, stateProvider.get(), profileProvider.get(), userProvider.get(), configProvider.get(), viewProvider.get());
  }
}
