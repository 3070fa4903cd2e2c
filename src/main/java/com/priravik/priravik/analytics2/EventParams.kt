/*
 * Helpers that add named string params to a map, skipping null values.
 */
package com.priravik.priravik.analytics2

class EventParams {
    companion object QueryParamsBuilder {
        fun withParam(
            params: MutableMap<String, String>?, paramName: String, value: String?
        ): MutableMap<String, String> {
            return withParams(params, Pair(paramName, value))
        }

        fun withParams(
            params: MutableMap<String, String>?, vararg paramsData: Pair<String, String?>?
        ): MutableMap<String, String> {
            // A non-null map is mutated and returned itself; otherwise a new map is created. Later
            // pairs overwrite earlier ones with the same key, and null pairs are ignored. For
            // example, withParam(null, "id", null) returns an empty map.
            val resultMap = params ?: mutableMapOf()

            paramsData.forEach {
                it?.let { pair ->
                    val value = pair.second
                    if (value != null) {
                        resultMap[pair.first] = value
                    }
                }
            }

            return resultMap
        }
    }
}
