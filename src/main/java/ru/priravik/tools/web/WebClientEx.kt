package ru.priravik.tools.web

import android.webkit.WebViewClient

/**
 * Base of the app's WebView clients.
 */
open class WebClientEx : WebViewClient()
