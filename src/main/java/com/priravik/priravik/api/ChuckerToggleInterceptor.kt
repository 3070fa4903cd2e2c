/*
 * OkHttp interceptor that sends each call through a Chuck interceptor while isEnabled returns
 * true, and otherwise passes the request on unchanged.
 */
package com.priravik.priravik.api

import android.content.Context
import com.readystatesoftware.chuck.ChuckInterceptor
import okhttp3.Interceptor
import okhttp3.Response

class ChuckerToggleInterceptor(context: Context, private val isEnabled: () -> Boolean) : Interceptor {
    private val chuckInterceptor = ChuckInterceptor(context)

    override fun intercept(chain: Interceptor.Chain): Response {
        // isEnabled is checked on every call, so switching it takes effect on the next request.
        return if (isEnabled()) {
            chuckInterceptor.showNotification(true)
            chuckInterceptor.intercept(chain)
        } else {
            chain.proceed(chain.request())
        }
    }
}
