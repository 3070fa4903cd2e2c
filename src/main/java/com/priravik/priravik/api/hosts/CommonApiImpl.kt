/*
 * Sends a ping to the given host through the injected Ktor client on the IO dispatcher. The
 * request carries optional city query parameters, an mcc value and the common parameters, and the
 * method returns the response or null when anything fails.
 */
package com.priravik.priravik.api.hosts

import android.content.Context
import com.priravik.priravik.api.Action
import com.priravik.priravik.api.ParamsProvider
import com.priravik.priravik.feature.debug.DebugPreferencesProvider
import com.priravik.priravik.model.City
import com.priravik.priravik.utils.ApiUrlBuilder
import io.ktor.client.HttpClient
import io.ktor.client.call.call
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.client.response.HttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CommonApiImpl(
    private val context: Context,
    private val httpClient: HttpClient,
    private val paramsProvider: ParamsProvider,
    val debugPreferencesProvider: DebugPreferencesProvider?,
) : CommonApi {

    override suspend fun ping(
        host: String,
        currentCity: City?,
        targetCity: City?
    ) = withContext(Dispatchers.IO) {
        // Any exception thrown while building or sending the request becomes a null result.
        runCatching {
            httpClient
                .call {
                    url(host + Action.PING.action)

                    // A negative cityId or an empty datacenterGuid leaves that parameter out, so
                    // cityId -1 sends no currentCityId.
                    currentCity
                        ?.takeIf { it.cityId >= 0 }
                        ?.let { parameter("currentCityId", it.cityId.toString()) }
                    currentCity
                        ?.takeIf { it.datacenterGuid.isNotEmpty() }
                        ?.let { parameter("currentDatacenterGuid", it.datacenterGuid) }
                    targetCity
                        ?.takeIf { it.cityId >= 0 }
                        ?.let { parameter("targetCityId", it.cityId.toString()) }
                    targetCity
                        ?.takeIf { it.datacenterGuid.isNotEmpty() }
                        ?.let { parameter("targetDatacenterGuid", it.datacenterGuid) }

                    // A new ApiUrlBuilder is created per request, given debug preferences only
                    // when a provider exists.
                    parameter(
                        "mcc",
                        ApiUrlBuilder(
                            context,
                            debugPreferencesProvider?.getDebugPreferences()
                        ).mcc
                    )

                    // Common parameters are appended last; a name already present would be sent
                    // twice.
                    paramsProvider.commonParams().forEach { entry ->
                        parameter(entry.key, entry.value)
                    }
                }
                .response
        }.getOrNull()
    }
}
