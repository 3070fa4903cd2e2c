/*
 * OkHttp interceptor that signs each outgoing request by appending a sig query parameter, computed
 * by a native method from the request's decoded query.
 */
package com.priravik.priravik.api

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class AuthInterceptor(private val appContext: Context) : Interceptor {

    /**
     * Implemented in native code; if the library is not loaded, the call throws
     * UnsatisfiedLinkError, which computeSignature turns into null.
     */
    private external fun getSignature(context: Context, url: String?): String

    // Appends the natively computed signature of the query as the "sig" parameter.
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val req = chain.request()
        val newRequest = req.newBuilder()
        val originalUrl = req.url().newBuilder()
        // Keeps the original encoded query and appends sig; when the request has no query, the
        // native method receives null.
        val signedUrl = originalUrl
                .encodedQuery(req.url().encodedQuery())
                .addQueryParameter("sig", computeSignature(appContext, req.url().query()))
                .build()
        val requestWithSignature = newRequest.url(signedUrl)
        return chain.proceed(requestWithSignature.build())
    }

    private fun computeSignature(context: Context, url: String?): String? {
        // Any failure yields null, and OkHttp then adds sig without a value instead of failing the
        // request.
        return runCatching { getSignature(context, url) }.getOrNull()
    }
}
