/*
 * Three static setters fill a FavoritesFragment's favoritesAnalytics, favoritesPresenter and
 * shortcutCreator fields, one field per call, with no order needed between them.
 */
package com.priravik.priravik.feature.main.favorites;

import com.priravik.priravik.analytics.TemplateListener;

public final class FavoritesFragmentInjector {

    public static void injectFavoritesNavigator(FavoritesFragment navigator, TemplateListener analytics) {
        navigator.favoritesAnalytics = analytics;
    }

    public static void injectFavoritesPresenter(FavoritesFragment view, FavoritesPresenter router) {
        view.favoritesPresenter = router;
    }

    public static void injectFavoritesRepository(FavoritesFragment repository, FavoritesStore userRepository) {
        // The FavoritesStore argument is stored in the shortcutCreator field.
        repository.shortcutCreator = userRepository;
    }

}
