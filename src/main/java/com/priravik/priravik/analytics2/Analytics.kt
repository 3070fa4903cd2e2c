/*
 * Declares event logging with no parameters, one parameter, or a parameter map.
 */
package com.priravik.priravik.analytics2

interface Analytics {

    fun logEvent(name: String)

    fun logEventParam(name: String, paramName: String, value: String?)

    fun logEventParams(name: String, params: Map<String, String>?)

}
