/*
 * Three static setters fill a LoginCodeFragment: an OrderScreen into loginCodeAnalytics, a
 * LoginView into presenter and a PromoListener into promoCodeAnalytics. Each is a single
 * assignment with no checks.
 */
package com.priravik.priravik.feature.login;

import com.priravik.priravik.analytics.OrderScreen;
import com.priravik.priravik.analytics.PromoListener;

public final class LoginViewInjector {

    public static void injectDataSource(LoginCodeFragment dataSource, OrderScreen analytics) {
        dataSource.loginCodeAnalytics = analytics;
    }

    public static void injectRouter(LoginCodeFragment viewModel, LoginView router) {
        viewModel.presenter = router;
    }

    public static void injectSessionStore(LoginCodeFragment sessionStore, PromoListener analytics) {
        sessionStore.promoCodeAnalytics = analytics;
    }
}
