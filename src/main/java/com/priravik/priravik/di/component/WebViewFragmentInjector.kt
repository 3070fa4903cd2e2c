/*
 * Returned by AppSubcomponentFactory's plus(WebViewModule), it injects a given WebViewFragment.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.feature.other.web.WebViewFragment

interface WebViewFragmentInjector {

    fun injectWebViewFragment(webViewFragment: WebViewFragment)
}
