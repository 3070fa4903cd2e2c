/*
 * Lets each request go out unchanged, then removes the location parameters and sig from the URL of
 * the request stored on the returned response.
 */
package com.priravik.priravik.api

import okhttp3.Interceptor
import okhttp3.Response

class QueryParamStripInterceptor(private val paramsProvider: ParamsProvider) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // The call runs first with the full URL, so the server still gets every parameter.
        val response = chain.proceed(chain.request())
        val requestBuilder = response.request().newBuilder()
        val urlBuilder = response.request().url().newBuilder()
        val locationParams = paramsProvider.locationParams()
        // Only the keys of locationParams are used, and each key loses all of its values.
        for (name in locationParams.keys) {
            urlBuilder.removeAllQueryParameters(name)
        }
        urlBuilder.removeAllQueryParameters("sig")
        return response.newBuilder()
                .request(requestBuilder.url(urlBuilder.build()).build())
                .build()
    }
}
