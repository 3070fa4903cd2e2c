/*
 * Passes Ktor JSON reads and writes to a GsonSerializer that can be set after construction, so the
 * instance can be handed out before its configuration exists.
 */
package com.priravik.priravik.repository

import io.ktor.client.call.TypeInfo
import io.ktor.client.features.json.GsonSerializer
import io.ktor.client.features.json.JsonSerializer
import io.ktor.http.ContentType
import io.ktor.http.content.OutgoingContent
import kotlinx.io.core.Input

/**
 * Ленивый сериализатор Gson
 */

class LazyGsonSerializer : JsonSerializer {
    private var serializer: GsonSerializer? = null

    fun setSerializer(newSerializer: GsonSerializer) {
        serializer = newSerializer
    }

    override fun read(type: TypeInfo, body: Input): Any =
        getSerializer().read(type, body)

    override fun write(data: Any, contentType: ContentType): OutgoingContent =
        getSerializer().write(data, contentType)

    /**
     * Until setSerializer is called, each call builds a fresh default GsonSerializer.
     */
    private fun getSerializer(): GsonSerializer =
        serializer ?: GsonSerializer()
}
