package com.priravik.priravik.analytics2

import androidx.core.util.Pair
import com.google.gson.Gson
import java.util.LinkedHashMap

/**
 * For "bOrder" and "DEVICE_INFO", packs the params into one JSON string under "parameters", while
 * keys in paramKeys stay as separate params.
 */
class SerializingParamProcessor(private val paramKeys: List<String>?): ParamProcessor {

    private val gson = Gson()

    override fun process(analytics: Analytics, name: String?, params: Map<String, String>?): Pair<String?, Map<String, String>?>? {

        if (name?.isEmpty() == true) return null

        if (isSerializedEvent(name)) {
            val map = LinkedHashMap<String, String>()
            val values = LinkedHashMap<String, String>()
            val source = params?.let { LinkedHashMap<String, String>(it) }

            // Listed keys are sent as separate parameters instead of inside the serialized ones
            paramKeys?.forEach {
                if (it.isNotEmpty() && params != null && params.containsKey(it)) {
                    values[it] = params[it] ?: ""
                    // Listed keys are removed from a copy of the source map, so they appear
                    // only as separate params and not in the JSON.
                    source?.remove(it)
                }
            }

            if (params != null) {
                try {
                    // On a serialization failure the "parameters" entry is left out and only the
                    // listed keys are sent.
                    map["parameters"] = gson.toJson(source)
                } catch (ignored: Throwable) {

                }
            }

            if (values.isNotEmpty()) {
                map.putAll(values)
            }
            return Pair.create(name, map)
        } else {
            return Pair.create(name, params)
        }
    }

    private fun isSerializedEvent(name: String?): Boolean {
        return when (name) {
            "bOrder" -> true
            "DEVICE_INFO" -> true
            else -> false
        }
    }
}
