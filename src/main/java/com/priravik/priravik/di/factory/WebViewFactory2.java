/*
 * Supplies the WebViewView from the WebViewModule's getWebViewFragment method, throwing a
 * NullPointerException with a fixed message when that method returns null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.other.web.WebViewView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class WebViewFactory2 implements Provider<WebViewView> {
  private final WebViewModule module;

  public WebViewFactory2(WebViewModule module) {
    this.module = module;
  }

  public static WebViewFactory2 create(WebViewModule module) {
    return new WebViewFactory2(module);
  }

  public static WebViewView provideWebView(WebViewModule instance) {
    return Preconditions.checkNotNull(instance.getWebViewFragment(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public WebViewView get() {
    // No caching: each call reaches the module again.
    return provideWebView(module);
  }
}
