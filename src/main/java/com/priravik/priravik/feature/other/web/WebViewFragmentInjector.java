package com.priravik.priravik.feature.other.web;

/**
 * Single setter for the web view fragment's webViewPresenter field.
 */
public final class WebViewFragmentInjector {

    public static void injectWebPresenter(WebViewFragment view, WebViewPresenter router) {
        view.webViewPresenter = router;
    }

}
