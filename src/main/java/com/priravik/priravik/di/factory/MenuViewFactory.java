/*
 * Supplies the MenuView by returning the MenuModule's getMenuFragment result, raising a
 * NullPointerException in place of a null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.main.menu.MenuView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MenuViewFactory implements Provider<MenuView> {
  private final MenuModule module;

  public MenuViewFactory(MenuModule module) {
    this.module = module;
  }

  public static MenuViewFactory create(MenuModule module) {
    return new MenuViewFactory(module);
  }

  public static MenuView provideMenuView(MenuModule instance) {
    return Preconditions.checkNotNull(instance.getMenuFragment(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public MenuView get() {
    // No caching: each call asks the module again.
    return provideMenuView(module);
  }
}
