/*
 * Screen operations the presenter calls to load pages by GET, POST or with headers, toggle
 * loading, set the title and close with a result.
 */
package com.priravik.priravik.feature.other.web

import android.content.Intent
import com.priravik.priravik.feature.core.ContextHost

interface WebViewView : ContextHost {

    fun isPostSupported(): Boolean

    fun loadUrlWithHeaders(url: String?, headers: Map<String, String>?)

    fun postUrl(url: String?, postData: ByteArray?)

    fun loadUrl(url: String?)

    fun showLoading()

    fun hideLoading()

    fun setTitle(title: String?)

    fun finishView(resultCode: Int? = null, intent: Intent? = null, message: String? = null)
}
