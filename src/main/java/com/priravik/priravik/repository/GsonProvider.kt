/*
 * Builds Gson and a Ktor JSON serializer from one configuration that registers an OrderMessage
 * adapter. Until configure runs, getGson returns a new plain Gson on each call and the serializer
 * falls back to a default GsonSerializer.
 */
package com.priravik.priravik.repository

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.priravik.priravik.api.GsonTypeAdapter
import com.priravik.priravik.model.OrderMessage
import com.priravik.priravik.utils.NotificationCenter
import io.ktor.client.features.json.GsonSerializer
import io.ktor.client.features.json.JsonSerializer

/**
 * Провайдер Gson-сериализации
 */

class GsonProvider {
    private var gson: Gson? = null

    private val lazySerializer = LazyGsonSerializer()

    fun configure(notificationCenter: NotificationCenter) {
        val gsonConfig: GsonBuilder.() -> Unit = {
            registerTypeAdapter(
                OrderMessage::class.java,
                GsonTypeAdapter.PushMessageAdapter(notificationCenter)
            )
        }
        gson = GsonBuilder().apply(gsonConfig).create()
        // Updates the existing lazy serializer in place, so anyone already holding it from
        // getJsonSerializer picks up the adapter.
        lazySerializer.setSerializer(GsonSerializer(gsonConfig))
    }

    fun getGson(): Gson = gson ?: Gson()

    fun getJsonSerializer(): JsonSerializer = lazySerializer
}
