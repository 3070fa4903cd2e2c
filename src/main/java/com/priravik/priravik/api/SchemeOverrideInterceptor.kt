package com.priravik.priravik.api

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Rewrites the URL scheme of ping requests once a scheme has been set; all other requests pass
 * through unchanged.
 */
class SchemeOverrideInterceptor : Interceptor {

    @Volatile
    private var scheme: String = ""

    fun setScheme(value: String) {
        // The lock is on the current string object and intercept reads the field without it;
        // @Volatile is what makes the new value visible.
        synchronized(this.scheme) {
            this.scheme = value
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()

        val current = scheme
        // Only ping requests are sent with the overridden scheme
        if (current.isNotEmpty() && request.url().host().isNotEmpty() && Action.PING.action == request.url().pathSegments().last()) {
            val newRequest = request.newBuilder()
                .url(runCatching {
                    request.url().newBuilder()
                        .scheme(current)
                        .build()
                }.getOrNull() ?: request.url())
                .build()

            return chain.proceed(newRequest)
        }

        return chain.proceed(request)
    }
}
