/*
 * Keeps its own copy of the given entries in an insertion-ordered LinkedHashMap and returns that
 * map from getParams.
 */
package com.priravik.priravik.utils

import com.priravik.priravik.model.ParamsProvider

class RequestParams(params: Map<String, Any?>) : ParamsProvider() {

    override fun getParams(): Map<String, Any?> {
        return params
    }

    private val params: LinkedHashMap<String, Any?> = LinkedHashMap()

    init {
        this.params.putAll(params)
    }
}
