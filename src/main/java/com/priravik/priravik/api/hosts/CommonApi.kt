/*
 * Declares a suspending ping to a host, carrying optional current and target cities.
 */
package com.priravik.priravik.api.hosts

import com.priravik.priravik.model.City
import io.ktor.client.response.HttpResponse

interface CommonApi {

    suspend fun ping(
        host: String,
        currentCity: City?,
        targetCity: City?
    ): HttpResponse?
}
