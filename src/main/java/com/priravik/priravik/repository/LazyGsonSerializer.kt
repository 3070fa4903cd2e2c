package com.priravik.priravik.repository

import io.ktor.client.call.TypeInfo
import io.ktor.client.features.json.GsonSerializer
import io.ktor.client.features.json.JsonSerializer
import io.ktor.client.response.HttpResponse
import io.ktor.http.content.OutgoingContent

/**
 * Ленивый сериализатор Gson
 */

class LazyGsonSerializer : JsonSerializer {
    private var serializer: GsonSerializer? = null

    /**
     * Later reads and writes use this serializer; the instance given out by getJsonSerializer
     * stays the same.
     */
    fun setSerializer(newSerializer: GsonSerializer) {
        serializer = newSerializer
    }

    override suspend fun read(info: TypeInfo, response: HttpResponse): Any =
        getSerializer().read(info, response)

    override fun write(data: Any): OutgoingContent =
        getSerializer().write(data)

    /**
     * Before setSerializer is called, every read and write builds a new default GsonSerializer, so
     * early calls run without custom adapters.
     */
    private fun getSerializer(): GsonSerializer =
        serializer ?: GsonSerializer()
}
