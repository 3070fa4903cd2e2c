/*
 * Adds location params to each request's URL query, but skips any key the URL already appears to
 * carry.
 */
package com.priravik.priravik.api

import okhttp3.Interceptor
import okhttp3.Response

class QueryParamsInterceptor(
    private val paramsProvider: ParamsProvider
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()

        val urlBuilder = chain.request().url().newBuilder()
        paramsProvider.locationParams()
            .entries
            .forEach { param ->
                if (!urlBuilder.toString().contains("?${param.key}") && !urlBuilder.toString().contains("&${param.key}")) {
                    urlBuilder.setQueryParameter(param.key, param.value)
                }
            }
        builder.url(urlBuilder.build())

        return chain.proceed(builder.build())
    }
}
