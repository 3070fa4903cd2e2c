/*
 * Creates a WebViewPresenter by taking the application object, an AuthInteractor, a
 * WebViewInteractor, a WebViewView and a DebugPreferencesProvider from their providers and giving
 * them to WebViewModule.provideWebViewPresenter. get does that lookup on every call and keeps
 * nothing, while the static proxy makes the same module call with arguments supplied by the
 * caller. Every entry point shares one argument order, which matches the module method.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.WebViewInteractor;
import com.priravik.priravik.feature.debug.DebugPreferencesProvider;
import com.priravik.priravik.feature.other.web.WebViewPresenter;
import com.priravik.priravik.feature.other.web.WebViewView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class WebViewFactory implements Provider {
    private final WebViewModule module;

    private final Provider<PriravikApplication> applicationProvider;

    private final Provider<AuthInteractor> authInteractorProvider;

    private final Provider<WebViewInteractor> webViewInteractorProvider;

    /**
     * Supplies the WebViewView passed fourth to the module.
     */
    private final Provider<WebViewView> webProvider;

    /**
     * Supplies the DebugPreferencesProvider passed last to the module.
     */
    private final Provider<DebugPreferencesProvider> debugProvider;

    public WebViewFactory(
            WebViewModule module,
            Provider<PriravikApplication> applicationProvider,
            Provider<AuthInteractor> authInteractorProvider,
            Provider<WebViewInteractor> webViewInteractorProvider,
            Provider<WebViewView> webProvider,
            Provider<DebugPreferencesProvider> debugProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.authInteractorProvider = authInteractorProvider;
        this.webViewInteractorProvider = webViewInteractorProvider;
        this.webProvider = webProvider;
        this.debugProvider = debugProvider;
    }

    public static WebViewFactory create(
            WebViewModule module,
            Provider<PriravikApplication> applicationProvider,
            Provider<AuthInteractor> authInteractorProvider,
            Provider<WebViewInteractor> webViewInteractorProvider,
            Provider<WebViewView> webProvider,
            Provider<DebugPreferencesProvider> debugProvider) {
        return new WebViewFactory(
                module,
                applicationProvider,
                authInteractorProvider,
                webViewInteractorProvider,
                webProvider,
                debugProvider);
    }

    /**
     * A null presenter from the module is rejected by Preconditions.checkNotNull with a
     * NullPointerException, so neither this method nor get returns null.
     */
    public static WebViewPresenter proxyProvideWebView(
            WebViewModule instance,
            PriravikApplication application,
            AuthInteractor authInteractor,
            WebViewInteractor webViewInteractor,
            WebViewView web,
            DebugPreferencesProvider debug) {
        return Preconditions.checkNotNull(instance.provideWebViewPresenter(
                application,
                authInteractor,
                webViewInteractor,
                web,
                debug), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public WebViewPresenter get() {
        // All five providers are resolved left to right before the module is called; one that
        // throws prevents both the later lookups and the module call.
        return proxyProvideWebView(
                module,
                applicationProvider.get(),
                authInteractorProvider.get(),
                webViewInteractorProvider.get(),
                webProvider.get(),
                debugProvider.get());
    }
}
