/*
 * Adds or replaces three headers on every outgoing OkHttp request. User-Agent and the timeout
 * header are set only when their constructor flags are on, and the dark-theme header is always
 * tried. Each setter runs in its own runCatching, so if one fails the other headers and the
 * request still go out.
 */
package com.priravik.priravik.api

import android.content.Context
import com.priravik.priravik.utils.HelperFunctions
import com.priravik.priravik.utils.ThemeHandler
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class HeadersInterceptor(
    context: Context,
    private val userAgentEnabled: Boolean,
    private val timeoutHeaderEnabled: Boolean,
) : Interceptor {

    private val userAgentHeader = "User-Agent"
    private val timeoutHeader = "X-Client-RequestTimeout"
    private val darkThemeHeader = "Dark-Theme"

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()

        // Removing first means a disabled or failing header goes out absent instead of carrying
        // the caller's value.
        builder.removeHeader(userAgentHeader)
        builder.removeHeader(timeoutHeader)
        builder.removeHeader(darkThemeHeader)

        runCatching {
            if (userAgentEnabled) {
                builder.header(userAgentHeader, HelperFunctions.getUserAgentAscii())
            }
        }

        runCatching {
            if (timeoutHeaderEnabled) {
                // Truncated to whole seconds: 10500 ms gives "10", and anything under 1000 ms
                // gives "0".
                val timeout = chain.readTimeoutMillis() / 1000
                builder.header(timeoutHeader, timeout.toString())
            }
        }

        runCatching {
            builder.header(darkThemeHeader, ThemeHandler.getInstance().isDarkTheme.toString())
        }
        return chain.proceed(builder.build())
    }
}
