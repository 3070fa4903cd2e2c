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
        // The lock is on the current string object, so setScheme and intercept may hold different
        // monitors; @Volatile is what makes the new value visible.
        synchronized(this.scheme) {
            this.scheme = value
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()

        synchronized(scheme) {
            // Only ping requests are sent with the overridden scheme
            if (scheme.isNotEmpty() && request.url().host().isNotEmpty() && Action.PING.action == request.url().pathSegments().last()) {
                val newRequest = request.newBuilder()
                    .url(runCatching {
                        request.url().newBuilder()
                            .scheme(scheme)
                            .build()
                    }.getOrNull() ?: request.url())
                    .build()

                return chain.proceed(newRequest)
            }
        }

        return chain.proceed(request)
    }
}
