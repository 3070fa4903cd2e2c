/*
 * Keeps one shared instance whose helper puts a single name-value pair into a caller's event
 * parameter map, replacing any earlier value under that name.
 */
package com.priravik.priravik.analytics2

/**
 * Builds the parameter maps of Flurry events.
 */
class Flurry private constructor() {

    fun withParam(params: MutableMap<String, String>, name: String, value: String) {
        params[name] = value
    }

    companion object {
        val instance = Flurry()
    }
}
